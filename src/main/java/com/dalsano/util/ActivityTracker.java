package com.dalsano.util;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.List;

/**
 * Keeps the activity types of the signed-in account. The activity in front is kept by
 * NotificationHandler, the one reader of it; the start and pause calls here need nothing more.
 */
public class ActivityTracker {

    private static ActivityTracker instance;

    public static ActivityTracker getInstance() {
        if (instance == null)
            instance = new ActivityTracker();
        return instance;
    }

    public void activityStarted(Activity activity) {
    }

    public void activityPaused(Activity activity) {
    }

    public void update(List<?> activities, SharedPreferences prefs) {
        prefs.edit().putString("Activities", new Gson().toJson(activities)).apply();
    }
}
