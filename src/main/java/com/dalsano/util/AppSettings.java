package com.dalsano.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A small key/value store for the app's own settings, kept apart from PrefsHelper's keys.
 */
public class AppSettings {

    private static final String PREFS_NAME = "AppSettings";
    private final SharedPreferences preferences;

    public AppSettings(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
