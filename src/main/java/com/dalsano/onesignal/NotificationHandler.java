package com.dalsano.onesignal;

import android.app.Activity;
import android.content.Intent;

import com.dalsano.activities.SplashMainActivity;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

/**
 * Opens the app when the user taps a push notification, from the activity that is in front.
 */
public class NotificationHandler implements OneSignal.NotificationOpenedHandler {

    private Activity currentActivity;

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        if (currentActivity == null)
            return;
        Intent intent = new Intent(currentActivity, SplashMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        currentActivity.startActivity(intent);
    }
}
