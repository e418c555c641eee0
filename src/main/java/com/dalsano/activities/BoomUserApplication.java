/*
 * Sets up the app and follows activity lifecycle events. attachBaseContext installs MultiDex.
 * onCreate initialises the crash-reporting, network, social, image, font and push-notification
 * libraries, and loads shared preferences. It also creates the NotificationHandler that OneSignal
 * uses for opened notifications, and only then registers for activity lifecycle callbacks. From
 * then on, each started or resumed activity is handed to the NotificationHandler, and starts and
 * pauses are reported to ActivityTracker. Every start also checks a preference flag; when it is
 * set, a dialog blocks the activity and its button ends the process.
 */
package com.dalsano.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.view.Window;

import com.appbeat.aletrevino.R;
import com.dalsano.logging.AppLogger;
import com.dalsano.network.NetworkClient;
import com.dalsano.onesignal.NotificationHandler;
import com.dalsano.util.ActivityTracker;
import com.dalsano.util.PrefsHelper;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.joanzapata.iconify.fonts.MaterialModule;
import com.onesignal.OneSignal;
import com.twitter.sdk.android.core.Twitter;

import fonts.typeface.util.TypefaceUtil;
import io.fabric.sdk.android.Fabric;

public class BoomUserApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {


    private NotificationHandler notificationHandler;
    private SharedPreferences prefs;

    /**
     * Configures the shared Universal Image Loader singleton. It uses a weak-reference memory
     * cache that holds one size per image, and a disk cache of 100 * 1024 * 1024 = 104,857,600
     * bytes with file names derived by MD5. The newest request is loaded first.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.memoryCache(new WeakMemoryCache());
        config.threadPriority(3);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator());
        config.diskCacheSize(100 * 1024 * 1024);
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        ImageLoader.getInstance().init(config.build());
        // Runs after init and turns off the library's logging.
        com.nostra13.universalimageloader.utils.L.writeLogs(false);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can load during startup.
        MultiDex.install(base);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Only pauses and starts are reported to ActivityTracker; stops and destroys are not
        // forwarded.
        ActivityTracker.getInstance().activityPaused(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // notificationHandler is created in onCreate before the callbacks are registered, so it is
        // non-null here.
        notificationHandler.setCurrentActivity(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // An absent flag reads as false. The dialog cannot be cancelled, so only OK closes it, and
        // OK ends the process with status 1. The check runs on every start, so each activity shown
        // while the flag is set displays the dialog.
        if (prefs.getBoolean("kMaliciousAppDetected", false)) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setMessage("Malicious app detected. Exiting..");
            alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    System.exit(1);
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.show();
        }
        // Both start and resume pass the activity, so the handler already holds the foreground
        // activity before onResume.
        notificationHandler.setCurrentActivity(activity);
        ActivityTracker.getInstance().activityStarted(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        AppLogger.enabled = true;
        Fabric.with(this, new Crashlytics(), new Answers());
        NetworkClient.init(this);
        // init has to come before getInstance; the timeout is set to 20 * 1000.
        NetworkClient.getInstance().setTimeout(20 * 1000);

        FacebookSdk.sdkInitialize(getApplicationContext());

        initImageLoader(getApplicationContext());
        Twitter.initialize(this);

        prefs = PrefsHelper.getInstance(this).getPreferences();
        TypefaceUtil.init(getApplicationContext());
        Iconify.with(new MaterialModule()).with(new FontAwesomeModule());
        notificationHandler = new NotificationHandler();
        // Notifications that arrive while the app is in the foreground are shown as notifications,
        // and opened ones go to the same notificationHandler that the lifecycle callbacks keep
        // updated.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .setNotificationOpenedHandler(notificationHandler)
                .init();
        // Registered last, so every callback finds prefs and notificationHandler initialised.
        registerActivityLifecycleCallbacks(this);
    }
}
