// Stand-in for the Facebook SDK's LoginManager. Facebook cannot be reached here: logInWithReadPermissions answers the
// registered callback on the main thread, with onCancel() unless a test gave the stand-in an account, and then with
// onSuccess and an access token for that account.
//
// For tests only: LoginManager.setTestAccount(String id, String name, String email) sets the account that the next
// logins sign in as (and that the Graph "me" request returns: id, name, first_name, last_name, email);
// setTestAccount(null, null, null) removes it.
package com.facebook.login;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();
    private static JSONObject testAccount;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    /** For tests only: the account the stand-in signs in as; a null id removes it. */
    public static synchronized void setTestAccount(String id, String name, String email) {
        if (id == null) {
            testAccount = null;
            return;
        }
        try {
            JSONObject account = new JSONObject();
            account.put("id", id);
            if (name != null) {
                account.put("name", name);
                int space = name.indexOf(' ');
                account.put("first_name", space < 0 ? name : name.substring(0, space));
                account.put("last_name", space < 0 ? "" : name.substring(space + 1));
            }
            if (email != null) {
                account.put("email", email);
            }
            testAccount = account;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The CallbackManager is ignored; the real manager registers the callback with it, so results
     * arrive through onActivityResult.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * The fragment and permissions are unused and no login activity starts; the callback is read
     * now, so one registered after this call is not answered.
     */
    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        final FacebookCallback<LoginResult> target = callback;
        final JSONObject account;
        synchronized (LoginManager.class) {
            account = testAccount;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                if (account == null) {
                    target.onCancel();
                } else {
                    target.onSuccess(new LoginResult(new AccessToken(account)));
                }
            }
        });
    }
}
