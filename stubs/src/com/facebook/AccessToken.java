// Stand-in for the Facebook SDK's AccessToken. The stand-in token carries the account it was issued for
// (a JSON object with id, name, first_name, last_name, email), which the stand-in Graph "me" request answers with.
package com.facebook;

import org.json.JSONObject;

public final class AccessToken {

    final JSONObject account;

    /**
     * The real AccessToken holds no account JSON.
     */
    public AccessToken(JSONObject account) {
        this.account = account;
    }
}
