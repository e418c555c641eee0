/*
 * Opens the app's private SharedPreferences file, named by PREFS_NAME, through the application
 * context and hands it out to callers.
 */
package com.dalsano.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Gives the app's one SharedPreferences file.
 */
public class PrefsHelper {

    private static final String PREFS_NAME = "BoomUserPrefs";
    private final SharedPreferences preferences;

    private PrefsHelper(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static PrefsHelper getInstance(Context context) {
        // Each call builds a new helper, but every helper reads and writes the same named file.
        return new PrefsHelper(context);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }
}
