package com.dalsano.util;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.List;

/**
 * Knows which activity is in front, and keeps the activity types of the signed-in account.
 */
public class ActivityTracker {

    private static ActivityTracker instance;
    private Activity currentActivity;

    public static ActivityTracker getInstance() {
        if (instance == null)
            instance = new ActivityTracker();
        return instance;
    }

    public void activityStarted(Activity activity) {
        currentActivity = activity;
    }

    public void activityPaused(Activity activity) {
        if (currentActivity == activity)
            currentActivity = null;
    }

    public void update(List<?> activities, SharedPreferences prefs) {
        prefs.edit().putString("Activities", new Gson().toJson(activities)).apply();
    }
}
