/*
 * Runs the entry screen: each start requests subscription bundles, and that reply triggers
 * automatic login from a saved login response or stored credentials, then a subscription refresh
 * and a subscriptions lookup whose reply opens MainActivity or SubscriptionActivity and finishes
 * this screen. All network replies come back through onResponse and onError, which route them by
 * comparing the request id with the ids kept when each request was sent. A bottom sheet holds a
 * login or signup fragment that two pairs of sign-in and sign-up buttons switch between. A
 * SafetyNet check stores whether harmful apps are installed. autoLoginStarted is the shared flag
 * that keeps the login sequence from starting twice.
 */
package com.dalsano.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appbeat.aletrevino.R;
import com.dalsano.base.ToolbarActivity;
import com.dalsano.fragments.LoginFragment;
import com.dalsano.fragments.SignupFragment;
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
import com.dalsano.widgets.TextViewBoldTwo;
import com.boomvideosdk.ads.AdManager;
import com.boomvideosdk.core.AdsInitListener;
import com.boomvideosdk.nativead.settings.NativeAdSettings;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;

public class SplashActivity extends ToolbarActivity implements ResponseListener {

    private final int defaultMode = 0;

    /**
     * Used both as the log tag and as the tag passed with every sendRequest call.
     */
    private String tag = SplashActivity.class.getSimpleName();
    @BindView(R.id.tvSignIn)
    TextViewBoldTwo tvSignIn;
    @BindView(R.id.tvSignUp)
    TextViewBoldTwo tvSignUp;
    /**
     * Assigned in onCreate only after the click listeners are attached; those listeners read it
     * only when clicked.
     */
    public BottomSheetBehavior bottomSheetBehavior;
    private SharedPreferences prefs = null;
    private RequestManager apiManager;
    private MemberProfile memberProfile;
    private int userId;
    private StatusResponse statusResponse;
    private SubscriptionBundles subscriptionBundles;
    private SubscriptionManager bundleManager;
    /**
     * These start as distinct values and are overwritten with whatever sendRequest returns;
     * onResponse and onError tell replies apart only by comparing against these four fields and
     * bundleManager's id.
     */
    private int loginRequestId = -1;
    private int refreshRequestId = 101231;
    private int subscriptionsRequestId = -3;
    private int bundlesRequestId = -71;
    private boolean autoLoginStarted = false;
    /**
     * Records which form the sheet last showed, so the in-sheet buttons know whether to swap
     * fragments or just toggle the sheet.
     */
    private boolean signupSelected = false;
    LinearLayout bottomSheetLayout;

    /**
     * The profile and user id are read back from prefs after saveLoginInfo, not from
     * loginResponse. If "MemberProfile" is absent, Gson returns null for the empty JSON and
     * getMemberId throws; onResponse catches it. A missing user_id becomes 0.
     */
    private void restoreSession(LoginResponse loginResponse) {
        AppUtils.saveLoginInfo(loginResponse, prefs);
        Gson gson = new Gson();
        String profileJson = prefs.getString("MemberProfile", "");
        memberProfile = gson.fromJson(profileJson, MemberProfile.class);
        userId = prefs.getInt("user_id", 0);
        int userType = memberProfile.getMemberId();
        Log.d(tag, "getting data? " + userId + " " + userType);
        String action = "user/usersubscriptionsrefresh";
        // The refresh and subscriptions requests go out back to back; only the subscriptions reply
        // decides where to navigate, and the refresh reply is only logged.
        refreshRequestId = apiManager.sendRequest(RequestBuilder.buildArtistUserParams(userType, userId), this, tag,
                HttpMethod.POST, action);
        // The same pair is sent as strings here, so a userId of 42 and member id of 7 go out as
        // ints in the refresh and as "42" and "7" in this request.
        loadSubscriptions(String.valueOf(userId), String.valueOf(userType));
    }

    private void loadSubscriptions(String onlineUserId, String onlineUserType) {
        // Progress is shown for this request, while login turns it off.
        apiManager.setShowProgress(true);
        String action = "user/usersubscriptions";
        subscriptionsRequestId = apiManager.sendRequest(RequestBuilder.buildUserArtistIdParams(onlineUserId, onlineUserType),
                this, tag, HttpMethod.POST, action);
    }

    private void login(String loginId, String password, int loginType, String memberName, String socialEmail, String deviceToken) {
        // The bottom button row is hidden while a login is in flight; nothing in this class makes
        // it visible again.
        findViewById(R.id.linearBottom).setVisibility(View.GONE);
        apiManager.setShowProgress(false);
        String action = "user/loginnew";
        // The literal arguments pass through unchanged; the language comes from prefs and falls
        // back to "english".
        loginRequestId = apiManager.sendRequest(RequestBuilder.buildLoginParams(loginId, password, 2, deviceToken, 3, 188,
                loginType, memberName, socialEmail, "2",
                prefs.getString("language_param", "english")), this, tag, HttpMethod.POST, action);

    }

    private void initAds() {
        // The isInitialized guard makes calls after a completed initialization do nothing.
        if (!AdManager.getInstance().isInitialized()) {
            Log.d(tag, "initBoomSDK init: =====>>>");
            AdManager.getInstance().setAdNetwork(AdManager.AdNetwork.BoomAds);
            AdManager.getInstance().initialize("YOUR_ADS_PROPERTY_ID", "YOUR_ADS_API_KEY", this,
                    new AdsInitListener() {

                        @Override
                        public void onInitialized(ContentValues params) {
                            // Networks are enabled and the manager started only once
                            // initialization reports back.
                            AdManager.getInstance().enableNetwork(SplashActivity.this, AdManager.AdNetwork.BoomAds);
                            AdManager.getInstance().enableNetwork(SplashActivity.this, AdManager.AdNetwork.Facebook);
                            Log.d(tag, "initBoomSDK midiate: =====>>>");
                            DisplayMetrics dm = getResources().getDisplayMetrics();
                            // Width in density-independent pixels: a 1080 px wide screen at
                            // density 3.0 gives 360, used as the native ad width alongside a fixed
                            // height of 300.
                            float adWidth = dm.widthPixels / dm.density;
                            NativeAdSettings mAdMobBanner = new NativeAdSettings();
                            mAdMobBanner.setWidth((int) adWidth);
                            mAdMobBanner.setHeight(300);
                            AdManager.getInstance().enableNetworkWithSettings(SplashActivity.this, AdManager.AdNetwork.AdMob, mAdMobBanner);
                            AdManager.getInstance().start();
                            Log.d(tag, "initBoomSDK out: =====>>>");
                        }
                    }, null);


        }
    }

    /**
     * autoLoginStarted makes this run at most once until something clears it: onPause, a login
     * response, a request error or an exception in onResponse. Each onStart sends a bundles request,
     * so without the flag every bundles response could start another login.
     */
    private void autoLogin() {
        if (!autoLoginStarted) {
            autoLoginStarted = true;
            // A stored raw login response takes priority; stored credentials are used only when
            // none is saved.
            String rawResponse = AppUtils.getLoginResponse(prefs);
            if (!AppUtils.isNullOrEmpty(rawResponse)) {
                LoginResponse loginResponse = new Gson().fromJson(rawResponse, LoginResponse.class);
                restoreSession(loginResponse);
            } else {
                //login check
                int loginType = prefs.getInt("login_type", -1);
                String email = "";
                String password = "";
                String socialId = "";
                // Password login needs both user_name and password stored; if either is empty, no
                // request goes out and the flag stays set until onPause, an error or an exception
                // clears it.
                if (loginType == 1) {
                    email = prefs.getString("user_name", "");
                    password = prefs.getString("password", "");
                    if (!email.isEmpty() && !password.isEmpty()) {
                        login(email, password, loginType, "", "", "");
                    }
                } else if (loginType == 2) {
                    socialId = prefs.getString("fb_id", "");
                    email = prefs.getString("fb_email", "");
                    if (!socialId.isEmpty() && !email.isEmpty()) {
                        // Social login sends the social id as the login id, the still-empty
                        // password and the stored email as the social email.
                        login(socialId, password, loginType, "", email, "");
                    }
                }
            }
            // Ads are initialized on every run that passes the flag check, whether or not a login
            // was sent.
            initAds();
        }
    }

    @Override
    public void onResponse(int requestId, String rawResponse) {

        // Any exception while handling a reply, such as a null model from Gson, is caught here and
        // clears autoLoginStarted so a later bundles reply can retry.
        try {
            // Null or empty bodies are dropped without clearing the flag or showing anything.
            if (!AppUtils.isNullOrEmpty(rawResponse)) {
                if (requestId == bundlesRequestId) {
                    Gson gson = new Gson();
                    subscriptionBundles = gson.fromJson(rawResponse, SubscriptionBundles.class);
                    // Bundles are saved and a SubscriptionManager is created only on status 1, but
                    // auto login proceeds either way.
                    if (subscriptionBundles.getStatus() == 1) {
                        AppUtils.saveSubscriptionBundles(prefs, subscriptionBundles);
                        bundleManager = new SubscriptionManager(this, subscriptionBundles);
                    }
                    autoLogin();
                } else if (requestId == loginRequestId) {
                    // Cleared before parsing, so the next bundles reply may start a new login
                    // whatever this one's outcome.
                    autoLoginStarted = false;
                    Gson gson = new Gson();
                    LoginResponse loginResponse = gson.fromJson(rawResponse, LoginResponse.class);
                    // Status 1 saves the raw body so a later start takes the saved-response path
                    // in autoLogin; status 0 shows the server message; any other status shows a
                    // generic error.
                    if (loginResponse.getStatus() == 1) {
                        AppUtils.saveLoginResponse(rawResponse, prefs);
                        restoreSession(loginResponse);
                    } else if (loginResponse.getStatus() == 0) {
                        AppUtils.showAlertDialog(this, "", loginResponse.getMessage());
                    } else {
                        String title, message;
                        title = getString(R.string.error);
                        message = getString(R.string.generic_server_down);
                        AppUtils.showAlertDialog(this, title, message);
                    }
                } else if (requestId == subscriptionsRequestId) {
                    Gson gson = new Gson();
                    SubscriptionResponse subscriptionResponse = gson.fromJson(rawResponse, SubscriptionResponse.class);
                    // Status 1 always leaves this screen: the message "Success", in any case,
                    // stores the body and opens MainActivity, and any other message clears the
                    // stored data and opens SubscriptionActivity with this class's simple name as
                    // the caller.
                    if (subscriptionResponse.getStatus() == 1) {
                        String status = subscriptionResponse.getMessage();
                        if (status.equalsIgnoreCase("Success")) {
                            //save response and forward
                            prefs.edit().putString("subscriptiondata", rawResponse).apply();
                            Intent mainIntent = new Intent(this, MainActivity.class);
                            startActivity(mainIntent);
                            // Zero animation ids turn off the transition animation.
                            overridePendingTransition(0, 0);
                        } else {
                            //forward with specify next step
                            prefs.edit().putString("subscriptiondata", null).apply();
                            Intent subscriptionIntent = new Intent(this, SubscriptionActivity.class);
                            subscriptionIntent.putExtra("kFromActivity", SplashActivity.class.getSimpleName());
                            startActivity(subscriptionIntent);
                            overridePendingTransition(0, 0);
                        }
                        finish();
                    } else {
                        // Statuses 2, 3 and 0 each show the server message under an empty title;
                        // any other status is only logged and nothing is shown.
                        String title = "", message = "";
                        if (subscriptionResponse.getStatus() == 2) {
                            message = subscriptionResponse.getMessage();
                        } else if (subscriptionResponse.getStatus() == 3) {
                            message = subscriptionResponse.getMessage();
                        } else if (subscriptionResponse.getStatus() == 0) {
                            message = subscriptionResponse.getMessage();
                        } else {
                            Log.d(tag, "Record is not found");
                            return;
                        }
                        AppUtils.showAlertDialog(this, title, message);
                    }
                } else if (requestId == refreshRequestId) {
                    Log.d(tag, "user subscription refresh");
                } else if (bundleManager != null && bundleManager.getRequestId() == requestId) {
                    Log.d(tag, "user subscriptions restore");
                }
            }
        } catch (Exception ex) {
            autoLoginStarted = false;
            ex.printStackTrace();
        }
    }

    public void addFragment(Fragment fragment, String name) {
        // Pending transactions run first so fragments committed earlier are in place before this
        // one is added.
        getSupportFragmentManager().executePendingTransactions();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // add puts the fragment over whatever the container already holds, whereas replaceFragment
        // removes what is there first.
        fragmentTransaction.add(R.id.container, fragment, name);
        fragmentTransaction.commit();
    }

    @Override
    public void onError(int requestId, String error) {
        // Login, bundles and subscriptions failures are shown; an error on the bundles request
        // means autoLogin is never reached for this start.
        if (requestId == loginRequestId || requestId == bundlesRequestId || requestId == subscriptionsRequestId) {
            autoLoginStarted = false;
            AppUtils.showAlertDialog(this, getString(R.string.error), error);
        }
    }

    public void replaceFragment(Fragment fragment, String name) {

        getSupportFragmentManager().executePendingTransactions();
        // Same ordering as addFragment, but replace removes the fragments currently in the
        // container before adding.
        FragmentTransaction fr = getSupportFragmentManager().beginTransaction();
        fr.replace(R.id.container, fragment, name);
        fr.commit();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK return before super.onActivityResult, so neither the
        // fragment nor the base class sees them.
        if (resultCode != RESULT_OK) return;
        // Codes -1 and 0 are forwarded to the fragment tagged SignupFragment; only code 0 also
        // resolves the picked image here.
        if (requestCode == -1) {
            getSupportFragmentManager().findFragmentByTag("SignupFragment").onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 0) {
            getSupportFragmentManager().findFragmentByTag("SignupFragment").onActivityResult(requestCode, resultCode, data);
            // data or its Uri may be null; the catch absorbs that. When no file name can be
            // resolved for the picked Uri, a local copy of it is made.
            try {
                Uri selectedImage = data.getData();
                String filePath = FileUtils.getPath(SplashActivity.this, selectedImage);
                Log.d(tag, "onActivityResult: ===========>>>Splash ==" + filePath);
                if (TextUtils.isEmpty(filePath)) {
                    FileUtils.getFilePath(this, selectedImage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        apiManager = RequestManager.getInstance();
        bottomSheetLayout = findViewById(R.id.bottom_sheet);
        // prefs must be set here, before the SafetyNet callback and the later lifecycle methods
        // read it.
        prefs = PrefsHelper.getInstance(this).getPreferences();
        // Optional extra choosing which form to open once setup is done.
        String instance = getIntent().getStringExtra("instance");
        Log.d(tag, "onCreate");
        // Runs asynchronously; the flag is written only on success, so a failed check leaves any
        // earlier stored value as it was.
        SafetyNet.getClient(this).listHarmfulApps()
                .addOnCompleteListener(new OnCompleteListener<SafetyNetApi.HarmfulAppsResponse>() {
                    @Override
                    public void onComplete(Task<SafetyNetApi.HarmfulAppsResponse> task) {
                        Log.d(tag, "Received listHarmfulApps() result");
                        if (task.isSuccessful()) {
                            if (task.getResult().getHarmfulAppsList().isEmpty()) {
                                Log.d("MY_APP_TAG", "There are no known potentially harmful apps installed.");
                                prefs.edit().putBoolean("kMaliciousAppDetected", false).apply();
                            } else {
                                Log.e("MY_APP_TAG", "Potentially harmful apps are installed!");
                                prefs.edit().putBoolean("kMaliciousAppDetected", true).apply();
                            }
                        } else {
                            Log.d("MY_APP_TAG", "An error occurred." +
                                    " Call isVerifyAppsEnabled() to ensure that the user has consented.");
                        }
                    }
                });
        // When the sheet is not expanded, these outer buttons add the matching fragment and expand
        // it, otherwise they collapse it; the colors mark the chosen button.
        findViewById(R.id.tvSignIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvSignIn.setBackgroundColor(getResources().getColor(R.color.white));
                tvSignIn.setTextColor(getResources().getColor(R.color.black));
                tvSignUp.setBackgroundColor(getResources().getColor(R.color.black));
                tvSignUp.setTextColor(getResources().getColor(R.color.white));
                if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                    Log.e("-->>", "--- STATE_EXPANDED Main screen");
                    signupSelected = false;
                    addFragment(new LoginFragment(), "LoginFragment");
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    Log.e("-->>", "--- STATE_COLLAPSED main screen");
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });
        findViewById(R.id.tvSignUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvSignUp.setBackgroundColor(getResources().getColor(R.color.white));
                tvSignUp.setTextColor(getResources().getColor(R.color.black));
                tvSignIn.setBackgroundColor(getResources().getColor(R.color.black));
                tvSignIn.setTextColor(getResources().getColor(R.color.white));
                if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                    Log.e("-->>", "--- STATE_EXPANDED Main screen tvSignUp");
                    signupSelected = true;
                    addFragment(new SignupFragment(), "SignupFragment");
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    Log.e("-->>", "--- STATE_COLLAPSED Main screen tvSignUp");
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });  //setup listener
        // Assigned after the listeners are attached, and before the performClick calls at the end
        // of this method, which need it.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);

        // The state-change cases do nothing; only onSlide has an effect.
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_COLLAPSED:

                        break;
                    case BottomSheetBehavior.STATE_DRAGGING:

                        break;
                }
            }


            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // the sign in / sign up buttons inside the sheet get their listeners while it slides
                final TextView tvSignIn = bottomSheet.findViewById(R.id.tvSignIn);
                tvSignIn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tvSignIn.setBackgroundColor(getResources().getColor(R.color.white));
                        tvSignIn.setTextColor(getResources().getColor(R.color.black));
                        // In this listener tvSignUp is the bound field, because the local tvSignUp
                        // is declared further down.
                        tvSignUp.setBackgroundColor(getResources().getColor(R.color.black));
                        tvSignUp.setTextColor(getResources().getColor(R.color.white));
                        Log.e("-->>", "---------------- tvSignIn dialog click  ----------------------------" + signupSelected);
                        // Coming from signup, the login fragment replaces it and the sheet is
                        // expanded 100 ms later without checking its state; otherwise the button
                        // toggles the sheet and replaces the fragment only when expanding.
                        if (signupSelected) {
                            signupSelected = false;
                            replaceFragment(new LoginFragment(), "LoginFragment");
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                                }
                            }, 100);
                        } else if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                            Log.e("-->>+++", "--- STATE_EXPANDED dialog");
                            signupSelected = false;
                            replaceFragment(new LoginFragment(), "LoginFragment");

                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        } else {
                            Log.e("-->>", "--- STATE_COLLAPSED dialog");
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        }

                    }
                });
                final TextView tvSignUp = bottomSheet.findViewById(R.id.tvSignUp);
                tvSignUp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tvSignUp.setBackgroundColor(getResources().getColor(R.color.white));
                        tvSignUp.setTextColor(getResources().getColor(R.color.black));
                        // Here tvSignIn is the local view found in the sheet, not the bound field.
                        tvSignIn.setBackgroundColor(getResources().getColor(R.color.black));
                        tvSignIn.setTextColor(getResources().getColor(R.color.white));
                        Log.e("-->>", "+++++++++++++++ tvSignUp dialog click  +++++" + signupSelected);
                        // Same logic as the sign-in listener with signupSelected inverted.
                        if (!signupSelected) {
                            signupSelected = true;
                            replaceFragment(new SignupFragment(), "SignupFragment");
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                                }
                            }, 100);
                        } else if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                            Log.e("-->>+++", "--- STATE_EXPANDED dialog signup");
                            signupSelected = true;
                            replaceFragment(new SignupFragment(), "SignupFragment");

                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        } else {
                            Log.e("-->>", "--- STATE_COLLAPSED dialog signup");
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        }

                    }
                });
            }
        });
        // A missing extra opens neither form; "login" in any case opens sign in, and any other
        // value opens sign up.
        if (null != instance) {
            if (instance.equalsIgnoreCase("login") ) {
                tvSignIn.performClick();
            } else {
                tvSignUp.performClick();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // bundleManager exists only if a bundles reply had status 1.
        if (bundleManager != null) bundleManager.release();
    }

    @Override
    protected void onPause() {

        super.onPause();
        Log.d(tag, "onPause");
        // Clearing the flag lets the bundles reply after the next onStart run autoLogin again.
        autoLoginStarted = false;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);
        Log.d(tag, "onPostCreate");

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(tag, "onResume");

    }

    /**
     * Each start re-registers the listener and requests bundles. That response is what starts auto
     * login. This is paired with removeListener in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.d(tag, "onStart");
        apiManager.addListener(this);
        String action = "user/subscriptionbundles";
        apiManager.setShowProgress(true);
        bundlesRequestId = apiManager.sendRequest(RequestBuilder.buildArtistParams(188), this, tag, HttpMethod.POST, action);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(tag, "onStop");
        apiManager.removeListener(this);
    }
}
