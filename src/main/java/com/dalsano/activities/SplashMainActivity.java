/*
 * Runs the launch sequence. On each start it registers with the shared RequestManager and asks for
 * subscription bundles, and the bundles reply triggers the saved-login check. A stored login
 * reply, or a stored username/password or Facebook id/email pair, leads to a session being set up
 * and the user's subscriptions fetched; with none of these, the slider screen opens after a delay.
 * The subscriptions reply decides between MainActivity and SubscriptionActivity. Every reply
 * arrives through onResponse and is routed by comparing its request id with the ids saved when
 * each request was sent, while a SafetyNet harmful-apps scan runs alongside and only records its
 * outcome in preferences.
 */
package com.dalsano.activities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.appbeat.aletrevino.R;
import com.dalsano.base.ToolbarActivity;
import com.dalsano.model.LoginResponse;
import com.dalsano.model.MemberProfile;
import com.dalsano.model.StatusResponse;
import com.dalsano.model.SubscriptionBundles;
import com.dalsano.model.SubscriptionResponse;
import com.dalsano.network.HttpMethod;
import com.dalsano.network.RequestManager;
import com.dalsano.network.ResponseListener;
import com.dalsano.request.RequestBuilder;
import com.dalsano.util.AppUtils;
import com.dalsano.util.FileUtils;
import com.dalsano.util.PrefsHelper;
import com.dalsano.util.SubscriptionManager;
import com.boomvideosdk.ads.AdManager;
import com.boomvideosdk.core.AdsInitListener;
import com.boomvideosdk.nativead.settings.NativeAdSettings;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi.HarmfulAppsResponse;
import com.google.android.gms.safetynet.SafetyNetClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;

public class SplashMainActivity extends ToolbarActivity implements ResponseListener {
    /**
     * Delay in milliseconds before the slider screen opens, as passed to Handler.postDelayed.
     */
    private int splashDelay = 2000;
    private String logTag = SplashActivity.class.getSimpleName();
    private SharedPreferences prefs = null;
    private SubscriptionManager bundleManager;
    private Handler handler;
    /**
     * Guards checkSavedLogin against running twice. It is set there and cleared by the login
     * reply, by errors on the three main requests, by any exception in onResponse and by onPause.
     */
    private boolean loginInProgress = false;
    private Runnable splashRunnable;
    /**
     * Each request id field holds the value sendRequest returned and is matched in onResponse and
     * onError. The starting values differ from one another.
     */
    private int loginRequestId = -1;
    private final int defaultFlags = 0;
    private int subscriptionRefreshRequestId = 101231;
    private int userId;
    private int subscriptionsRequestId = -3;
    private MemberProfile memberProfile;
    private RequestManager apiClient;
    private StatusResponse loginStatus;
    private int bundlesRequestId = -71;
    private SubscriptionBundles subscriptionBundles;
    private boolean pendingFlag = false;

    /**
     * Sets up the session from a login reply: it saves the reply, reloads the member profile and
     * user id from preferences, then sends the refresh request and the subscriptions request back
     * to back. Only the subscriptions reply moves the flow on, and the refresh reply is just
     * logged, so the two replies need no set order.
     */
    private void handleSessionData(LoginResponse loginResponse) {
        AppUtils.saveLoginInfo(loginResponse, prefs);
        // The profile is read from the MemberProfile preference rather than from loginResponse, so
        // it reflects what the preferences hold right after saveLoginInfo.
        memberProfile = new Gson().fromJson(prefs.getString("MemberProfile", ""), MemberProfile.class);
        // Falls back to 0 when no user_id is stored.
        userId = prefs.getInt("user_id", 0);
        int loggedInMember = memberProfile.getMemberId();
        Log.d(logTag, "getting data? " + userId + " " + loggedInMember);
        subscriptionRefreshRequestId = apiClient.sendRequest(RequestBuilder.buildArtistUserParams(loggedInMember, userId), this,
                logTag, HttpMethod.POST, "user/usersubscriptionsrefresh");
        fetchSubscriptions(String.valueOf(userId), String.valueOf(loggedInMember));
    }

    private void fetchSubscriptions(String userId, String memberId) {
        // loginUser turns this flag off on the same shared client, so it is turned back on here
        // before the subscriptions request.
        apiClient.setShowProgress(true);
        subscriptionsRequestId = apiClient.sendRequest(RequestBuilder.buildUserArtistIdParams(userId, memberId), this,
                logTag, HttpMethod.POST, "user/usersubscriptions");
    }

    private void loginUser(String loginId, String password, int loginType,
                           String memberName, String email, String deviceToken) {
        apiClient.setShowProgress(false);
        // The caller's values, the fixed arguments and the stored language_param (default english)
        // make up the login parameters. Both callers pass an empty memberName and deviceToken.
        loginRequestId = apiClient.sendRequest(RequestBuilder.buildLoginParams(loginId, password, 2,
                deviceToken, 3, 188, loginType, memberName, email, "2",
                prefs.getString("language_param", "english")), this,
                logTag, HttpMethod.POST, "user/loginnew");


    }

    /**
     * Schedules the switch to SliderActivity on a Handler tied to the current thread's Looper. The
     * runnable is kept in a field so onDestroy and onDetachedFromWindow can cancel it, and
     * finish() drops the splash from the back stack.
     */
    private void navigateToSlider() {
        Log.e("--++--", "iniSpalsh");
        handler = new Handler();
        splashRunnable = new Runnable() {
            public void run() {
                startActivity(new Intent(SplashMainActivity.this, SliderActivity.class));
                finish();
            }
        };
        handler.postDelayed(splashRunnable, splashDelay);
    }

    private void initBoomSdk() {
        // Skipped when the AdManager instance already reports being initialized, so repeated login
        // checks don't set it up again.
        if (!AdManager.getInstance().isInitialized()) {
            Log.d(logTag, "initBoomSDK init: =====>>>");
            AdManager.getInstance().setAdNetwork(AdManager.AdNetwork.BoomAds);
            AdManager.getInstance().initialize("YOUR_BOOM_PUBLISHER_ID", "YOUR_BOOM_APP_KEY", this, new AdsInitListener() {
                @Override
                public void onInitialized(ContentValues contentValues) {
                    // Networks are enabled only after the init callback fires, and start() comes
                    // last, once all three are set.
                    AdManager.getInstance().enableNetwork(SplashMainActivity.this, AdManager.AdNetwork.BoomAds);
                    AdManager.getInstance().enableNetwork(SplashMainActivity.this, AdManager.AdNetwork.Facebook);

                    Log.d(logTag, "initBoomSDK midiate: =====>>>");

                    // Native ad width in dp, height fixed at 300
                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                    // Converts the screen width from pixels to dp. For example, 1080 px at density
                    // 2.75 gives 392.7, which the cast below turns into 392.
                    float adWidth = displayMetrics.widthPixels / displayMetrics.density;
                    NativeAdSettings settings = new NativeAdSettings();
                    settings.setWidth((int) adWidth);
                    settings.setHeight(300);

                    AdManager.getInstance().enableNetworkWithSettings(SplashMainActivity.this, AdManager.AdNetwork.AdMob, settings);

                    AdManager.getInstance().start();

                    Log.d(logTag, "initBoomSDK out: =====>>>");
                }
            }, null);
        }
    }

    private void checkSavedLogin() {
        // Returns at once if a check is already running. When no login is sent, the flag stays set
        // until onPause, an error or an exception clears it.
        if (!loginInProgress) {
            loginInProgress = true;
            String savedData = AppUtils.getLoginResponse(prefs);
            // With no stored login reply, it falls back to stored credentials by login_type. Type
            // 1 needs a username and password, type 2 needs a Facebook id and email, and any other
            // value, including the -1 default, opens the slider.
            if (AppUtils.isNullOrEmpty(savedData)) {
                int type = prefs.getInt("login_type", -1);
                Log.e("-->>+++", "type :" + type);
                String id = "";
                String email = "";
                if (type == 1) {
                    id = prefs.getString("user_name", "");
                    String password = prefs.getString("password", "");
                    if (!id.isEmpty() && !password.isEmpty()) {
                        Log.e("-->>+++", "username :" + id);
                        loginUser(id, password, type, "", email, "");
                    } else {
                        navigateToSlider();
                    }
                } else if (type == 2) {
                    id = prefs.getString("fb_id", "");
                    email = prefs.getString("fb_email", "");
                    if (!id.isEmpty() && !email.isEmpty()) {
                        String password = "";
                        // Facebook login sends an empty password.
                        loginUser(id, password, type, "", email, "");
                    } else {
                        navigateToSlider();
                    }

                } else {
                    navigateToSlider();
                }
            } else {
                // A stored login reply skips the network login and goes straight to session setup.
                LoginResponse loginResponse = new Gson().fromJson(savedData, LoginResponse.class);
                handleSessionData(loginResponse);
            }
            // Runs on every branch, whether a login was sent, the session was restored or the
            // slider was scheduled.
            initBoomSdk();
        }
    }

    @Override
    public void onResponse(int requestID, String jsonString) {
        try {
            if (!AppUtils.isNullOrEmpty(jsonString)) {
                // The bundles reply is saved and wrapped in a SubscriptionManager only when its
                // status is 1, but the login check runs whatever the status.
                if (requestID == bundlesRequestId) {
                    subscriptionBundles = new Gson().fromJson(jsonString, SubscriptionBundles.class);
                    if (subscriptionBundles.getStatus() == 1) {
                        AppUtils.saveSubscriptionBundles(prefs, subscriptionBundles);
                        bundleManager = new SubscriptionManager(this, subscriptionBundles);
                    }
                    checkSavedLogin();
                } else if (requestID == loginRequestId) {
                    // Cleared first so that a failed login lets a later check retry.
                    loginInProgress = false;
                    LoginResponse response = new Gson().fromJson(jsonString, LoginResponse.class);
                    String title = "";
                    String message = "";

                    // Status 1 stores the raw JSON as the saved login reply, so the next launch
                    // takes the restore branch of checkSavedLogin. Status 0 shows the server's
                    // message with no title, and any other status shows a generic server-down
                    // error.
                    if (response.getStatus() == 1) {
                        AppUtils.saveLoginResponse(jsonString, prefs);
                        handleSessionData(response);
                        return;
                    } else if (response.getStatus() == 0) {
                        message = response.getMessage();
                    } else {
                        title = getString(R.string.error);
                        message = getString(R.string.generic_server_down);
                    }

                    AppUtils.showAlertDialog(this, title, message);
                } else if (requestID == subscriptionsRequestId) {
                    SubscriptionResponse response = new Gson().fromJson(jsonString, SubscriptionResponse.class);
                    // Status 1 with the message Success caches the reply and opens MainActivity.
                    // Status 1 with any other message clears the cache and opens
                    // SubscriptionActivity, and either way the splash finishes.
                    if (response.getStatus() == 1) {
                        if (response.getMessage().equalsIgnoreCase("Success")) {
                            prefs.edit().putString("subscriptiondata", jsonString).apply();
                            startActivity(new Intent(this, MainActivity.class));
                            overridePendingTransition(0, 0);
                        } else {
                            // A null value passed to the editor removes the subscriptiondata key.
                            prefs.edit().putString("subscriptiondata", null).apply();
                            Intent subs = new Intent(this, SubscriptionActivity.class);
                            subs.putExtra("kFromActivity", SplashActivity.class.getSimpleName());
                            startActivity(subs);
                            overridePendingTransition(0, 0);
                        }
                        finish();

                    } else {
                        String title = "";
                        String message = "";
                        // Statuses 0, 2 and 3 all show the server message without a title; any
                        // other status is only logged.
                        if (response.getStatus() == 2) {
                            message = response.getMessage();
                        } else if (response.getStatus() == 3) {
                            message = response.getMessage();
                        } else if (response.getStatus() == 0) {
                            message = response.getMessage();
                        } else {
                            Log.d(logTag, "Record is not found");
                            return;
                        }

                        AppUtils.showAlertDialog(this, title, message);
                    }
                } else if (requestID == subscriptionRefreshRequestId) {
                    Log.d(logTag, "user subscription refresh");
                } else {
                    // A reply to the SubscriptionManager's own request is recognised by its
                    // request id and only logged.
                    if (bundleManager != null && bundleManager.getRequestId() == requestID) {
                        Log.d(logTag, "user subscriptions restore");
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while parsing or handling a reply, such as JSON that doesn't fit the
            // expected model, clears the flag so a later check can run.
            loginInProgress = false;
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int requestID, String errorMessage) {
        // Errors for the refresh and restore requests are dropped without any message.
        if (requestID == loginRequestId || requestID == bundlesRequestId || requestID == subscriptionsRequestId) {
            loginInProgress = false;
            AppUtils.showAlertDialog(this, getString(R.string.error), errorMessage);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_main);
        initialize();
    }

    public void initialize() {
        // Must run before onStart, which uses apiClient, and before prefs is first read; onCreate
        // calls it ahead of the lifecycle reaching onStart.
        this.apiClient = RequestManager.getInstance();

        prefs = PrefsHelper.getInstance(this).getPreferences();



        getIntent().getStringExtra("instance");

        Log.d(logTag, "onCreate");
        // Check the device for potentially harmful apps
        SafetyNetClient client = SafetyNet.getClient(this);
        // The scan runs asynchronously and does not hold up the login flow. A successful result
        // sets kMaliciousAppDetected, and a failed task leaves the stored value unchanged.
        Task<HarmfulAppsResponse> task = client.listHarmfulApps();
        task.addOnCompleteListener(new OnCompleteListener<HarmfulAppsResponse>() {
            @Override
            public void onComplete(Task<HarmfulAppsResponse> task) {
                Log.d(logTag, "Received listHarmfulApps() result");

                if (task.isSuccessful()) {
                    HarmfulAppsResponse result = task.getResult();
                    if (result.getHarmfulAppsList().isEmpty()) {
                        Log.d("MY_APP_TAG", "There are no known potentially harmful apps installed.");
                        prefs.edit().putBoolean("kMaliciousAppDetected", false).apply();
                    } else {
                        Log.e("MY_APP_TAG", "Potentially harmful apps are installed!");
                        prefs.edit().putBoolean("kMaliciousAppDetected", true).apply();
                    }
                } else {
                    Log.d("MY_APP_TAG", "An error occurred. Call isVerifyAppsEnabled() to ensure that the user has consented.");
                }

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Only successful results are handled. Codes -1 and 0 are forwarded to the fragment tagged
        // SignupFragment, and code 0 also resolves the picked file's path.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == -1) {
            getSupportFragmentManager().findFragmentByTag("SignupFragment").onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == 0) {
            getSupportFragmentManager().findFragmentByTag("SignupFragment").onActivityResult(requestCode, resultCode, data);
            try {
                Uri uri = data.getData();
                String filePath = FileUtils.getPath(this, uri);
                Log.d(logTag, "onActivityResult: ===========>>>Splash ==" + filePath);

                // When no path can be resolved, FileUtils.getFilePath is called with the URI; its
                // return value is not used here.
                if (TextUtils.isEmpty(filePath)) {
                    // Create file on local directory
                    FileUtils.getFilePath(this, uri);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending slider launch so it can't start an activity after this one is
        // destroyed.
        if (handler != null) {
            handler.removeCallbacks(splashRunnable);
        }
        if (bundleManager != null) {
            bundleManager.release();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Also cancels the pending slider launch once the window is detached.
        if (handler != null) {
            handler.removeCallbacks(splashRunnable);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(logTag, "onPause");
        // Lets the login check start again when the activity comes back to the foreground.
        loginInProgress = false;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Log.d(logTag, "onPostCreate");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(logTag, "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(logTag, "onStart");
        apiClient.addListener(this);
        apiClient.setShowProgress(true);
        // Bundles are requested on every start, not just the first, so each return to this screen
        // re-runs the chain from the bundles reply to the login check.
        bundlesRequestId = apiClient.sendRequest(RequestBuilder.buildArtistParams(188), this,
                logTag, HttpMethod.POST, "user/subscriptionbundles");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(logTag, "onStop");
        apiClient.removeListener(this);
    }
}
