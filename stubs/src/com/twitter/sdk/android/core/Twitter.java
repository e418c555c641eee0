// Stand-in for Twitter Kit's core (com.twitter.sdk.android.core.Twitter). initialize() does nothing more.
package com.twitter.sdk.android.core;

import android.content.Context;

public final class Twitter {

    private Twitter() {
    }

    public static void initialize(Context context) {
    }
}
