/*
 * Stores the camera's flash mode as a string in a private preferences file, so a restarted camera
 * can restore the last choice. The string is stored as given, without any check.
 */
package com.dalsano.customcamera;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;

/**
 * Remembers the in-app camera's flash mode between sessions.
 */
public class CameraPrefs {
    private static final String PREFS_NAME = "camera_settings";
    private static final String KEY_FLASH_MODE = "flash_mode";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the saved Camera.Parameters.FLASH_MODE_* value, FLASH_MODE_AUTO if none was saved.
     */
    public static String loadFlashMode(Context context) {
        return getPreferences(context).getString(KEY_FLASH_MODE, Camera.Parameters.FLASH_MODE_AUTO);
    }

    public static void saveFlashMode(Context context, String flashMode) {
        // apply() writes in the background, so a loadFlashMode call made right after this still
        // sees the new value through the in-memory preferences.
        getPreferences(context).edit().putString(KEY_FLASH_MODE, flashMode).apply();
    }
}
