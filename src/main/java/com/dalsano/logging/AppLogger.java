/*
 * Wraps android.util.Log behind one global switch: each method writes at its own level (debug,
 * verbose, info or error) only while enabled is true.
 */
package com.dalsano.logging;

import android.util.Log;

/**
 * The app's logger: writes to Android's log while enabled.
 */
public class AppLogger {

    /**
     * Public, static and mutable, and false by default, so nothing is logged until some code sets
     * it to true.
     */
    public static boolean enabled = false;

    public static void debug(String tag, String message) {
        // String.valueOf turns a null message into the text "null" instead of passing null to Log.
        if (enabled)
            Log.d(tag, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        if (enabled)
            Log.v(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        if (enabled)
            Log.i(tag, String.valueOf(message));
    }

    public static void logError(String tag, String message) {
        if (enabled)
            Log.e(tag, String.valueOf(message));
    }
}
