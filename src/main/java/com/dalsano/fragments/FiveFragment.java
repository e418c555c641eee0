/*
 * Offers a sign-in screen with Facebook, sign-in and sign-up buttons, and carries a Facebook login
 * through to a subscription check. A Facebook click registers a callback and starts the login.
 * onActivityResult passes the result to callbackManager, whose success path queries the Graph "me"
 * endpoint and calls performLogin. Every server reply arrives through onResponse, which tells
 * login, bundle and subscription replies apart only by comparing request ids kept in fields. A
 * successful login builds a SubscriptionManager, its reply triggers requestSubscription, and that
 * reply decides whether MainActivity or SubscriptionActivity opens.
 */
package com.dalsano.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.appbeat.aletrevino.R;
import com.dalsano.activities.MainActivity;
import com.dalsano.activities.SplashActivity;
import com.dalsano.activities.SubscriptionActivity;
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
import com.dalsano.util.PrefsHelper;
import com.dalsano.util.SubscriptionManager;
import com.dalsano.views.ProgressBarDialog;
import com.dalsano.widgets.TextViewBoldTwo;
import com.crashlytics.android.Crashlytics;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

public class FiveFragment extends Fragment implements ResponseListener {

    /**
     * Created in setupViews and fed by onActivityResult; the Facebook login callback only fires
     * through it, so it must exist before any activity result arrives.
     */
    private CallbackManager callbackManager;
    @BindView(R.id.btnFacebook)
    LinearLayout btnFacebook;
    @BindView(R.id.btnSignIn)
    TextViewBoldTwo btnSignIn;
    @BindView(R.id.btnSignUp)
    TextViewBoldTwo btnSignUp;
    @BindView(R.id.btnSignInFB)
    TextViewBoldTwo btnSignInFB;
    @BindView(R.id.ll_button)
    LinearLayout llButton;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, which clears the
     * bound view fields and their click listeners.
     */
    Unbinder unbinder;
    @BindView(R.id.rl_main)
    RelativeLayout rlMain;
    private String emptyText = "";
    private RequestManager apiClient;
    private ProgressBarDialog progressView = null;
    private SharedPreferences preferences = null;
    /**
     * Request ids start at distinct negative values and are replaced by the id sendRequest
     * returns; onResponse and onError compare incoming ids against them to route each reply.
     */
    private int loginRequestId = -1;
    private TextView statusText = null;
    private StatusResponse errorResponse;
    private int subscriptionRequestId = -3;
    /**
     * Built only after a successful login, from cached bundle data; onResponse matches its
     * getRequestId, and onDestroyView calls release on it.
     */
    private SubscriptionManager subscriptionBundles;
    private MemberProfile memberProfile;
    private String password;
    private String email;
    private int pendingRequestId = -7;

    public FiveFragment() {
    }

    /**
     * Needs the bound views, so it runs after ButterKnife.bind. It also prepares the Facebook SDK
     * and callbackManager. The three button labels are replaced with strings AppUtils localizes
     * for "en" only when the stored language is "en", which is the default when unset; other
     * languages keep the layout text.
     */
    private void setupViews() {

        apiClient = RequestManager.getInstance();
        preferences = PrefsHelper.getInstance(getActivity()).getPreferences();

        // Paired with removeListener in onDestroyView; without this registration no server reply
        // would reach onResponse.
        apiClient.addListener(this);

        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());

        callbackManager = CallbackManager.Factory.create();

        if (preferences.getString("language", "en").equals("en")) {
            String signInFacebook = AppUtils.getLocalizedString(getResources(), this.getActivity().getWindowManager(), getActivity().getAssets(), R.string.sign_in_with_facebook, "en");
            String signin = AppUtils.getLocalizedString(getResources(), this.getActivity().getWindowManager(), getActivity().getAssets(), R.string.fifthFragment_login, "en");
            String register = AppUtils.getLocalizedString(getResources(), this.getActivity().getWindowManager(), getActivity().getAssets(), R.string.fifthFragment_register, "en");
            btnSignInFB.setText(signInFacebook);
            btnSignIn.setText(signin);
            btnSignUp.setText(register);
        }
    }

    /**
     * Posts the user id and the second id to user/usersubscriptions and keeps the returned id so
     * onResponse can recognize the subscription reply.
     */
    private void requestSubscription(String userId, String subcriptionId) {
        apiClient.setShowProgress(true);
        HashMap<String, String> reqJsonData = RequestBuilder.buildUserArtistIdParams(userId, subcriptionId);
        subscriptionRequestId = apiClient.sendRequest(reqJsonData, getActivity(), FiveFragment.class.getSimpleName(), HttpMethod.POST, "user/usersubscriptions");
    }

    /**
     * Records login_type before sending: 2 for Facebook, 1 for anything else. onResponse reads it
     * back later to choose which credentials to save.
     */
    private void performLogin(String username, String password, int loginType, String name, String emailAddress) {


        if (loginType == 2) {
            preferences.edit().putInt("login_type", 2).apply();
        } else {
            preferences.edit().putInt("login_type", 1).apply();
        }
        apiClient.setShowProgress(true);

        // Falls back to "english" when language_param is unset; the registration token likewise
        // falls back to an empty string.
        String language = preferences.getString("language_param", "english");

        HashMap<String, String> jsonData = RequestBuilder.buildLoginParams(username, password, 2, preferences.getString("registrationToken", ""), 3, 188, loginType, name, emailAddress, "2", language);

        // The id returned here is what onResponse and onError match against to recognize the login
        // reply.
        loginRequestId = apiClient.sendRequest(jsonData, getContext(), FiveFragment.class.getSimpleName(), HttpMethod.POST, "user/loginnew");

    }

    /**
     * Receives replies for every request sent through the shared RequestManager, so each branch
     * first checks the request id, and empty responses are dropped. Any exception, including the
     * RuntimeExceptions thrown below and parsing failures, is caught at the end and only printed,
     * so the user sees nothing in those cases.
     */
    @Override
    public void onResponse(int requestId, String response) {

        Log.d("FiveFragment", "login");

        try {


            if (AppUtils.isNullOrEmpty(response)) {

                return;
            }

            if (requestId == loginRequestId) {

                LoginResponse loginResponse = new Gson().fromJson(response, LoginResponse.class);
                if (loginResponse == null) {

                    return;
                }

                // Status 1 is success and status 0 shows the server's message; any other status
                // shows the generic server-down alert.
                if (loginResponse.getStatus() == 1) {

                    AppUtils.saveLoginResponse(response, preferences);

                    // Facebook logins (type 2) save the stored fb_id and "password" preference as
                    // credentials; other logins use the email and password fields.
                    if (this.preferences.getInt("login_type", 1) == 2) {
                        AppUtils.saveLoginSession(loginResponse, preferences, this.preferences.getString("fb_id", ""), this.preferences.getString("password", ""));
                    } else {
                        AppUtils.saveLoginSession(loginResponse, preferences, email, password);
                    }

                    MenuFragment.updateMenuState(true, false);

                    this.memberProfile = new Gson().fromJson(this.preferences.getString("MemberProfile", ""), MemberProfile.class);

                    // The bundles JSON must already be cached under kSubscriptionBundlesData. If
                    // it is absent or parses to null, the throw lands in the outer catch and the
                    // login ends without navigating anywhere.
                    String subscriptionBundlesJSON = this.preferences.getString("kSubscriptionBundlesData", null);
                    if (subscriptionBundlesJSON == null) {
                        throw new RuntimeException("Subscription Bundles Data should not be null here");
                    }

                    SubscriptionBundles subscriptionBundles = new Gson().fromJson(subscriptionBundlesJSON, SubscriptionBundles.class);
                    if (subscriptionBundles == null) {
                        throw new RuntimeException("Subscription Bundles Data should not be null here");
                    }

                    // The new manager's request id is what the next branch waits for; nothing
                    // navigates yet, and the screen only changes after the later replies arrive.
                    this.subscriptionBundles = new SubscriptionManager(getContext(), subscriptionBundles);
                    return;
                }
                if (loginResponse.getStatus() == 0) {

                    AppUtils.showAlertDialog(getContext(), null, loginResponse.getMessage());

                    return;
                }

                AppUtils.showAlertDialog(getContext(), getString(R.string.error), getString(R.string.generic_server_down));

                return;
            }

            // A reply to the manager's request starts the subscription lookup for the logged-in
            // user. A user_id of 0 means no session was saved; that throws and ends in the outer
            // catch.
            if (subscriptionBundles != null && subscriptionBundles.getRequestId() == requestId) {

                Log.d("FiveFragment", "");

                int userId = this.preferences.getInt("user_id", 0);
                if (userId == 0) {
                    throw new RuntimeException("UserId should not be nil here. A user should be logged in");
                }

                requestSubscription(String.valueOf(userId), String.valueOf(188));
                return;
            }

            // Any reply that is neither the login, bundle nor subscription reply is ignored.
            if (requestId != this.subscriptionRequestId) {

                return;
            }

            SubscriptionResponse subscriptionResponse = new Gson().fromJson(response, SubscriptionResponse.class);

            // Status 1 with message "Success" (case ignored) caches the raw reply and opens
            // MainActivity. Status 1 with any other message clears the cache and opens
            // SubscriptionActivity. Both paths clear the task above the target, set RESULT_OK,
            // suppress the transition animation and finish the host activity.
            if (subscriptionResponse.getStatus() == 1) {


                if (subscriptionResponse.getMessage().equalsIgnoreCase("Success")) {
                    preferences.edit().putString("subscriptiondata", response).apply();

                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().overridePendingTransition(0, 0);
                    getActivity().finish();
                    return;

                } else {
                    preferences.edit().putString("subscriptiondata", null).apply();

                    Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
                    intent.putExtra("kFromActivity", LoginFragment.class.getSimpleName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().overridePendingTransition(0, 0);
                    getActivity().finish();
                    return;
                }


            }

            // Statuses 2, 3 and 0 all show the server message with an empty title; any other value
            // is only logged.
            if (subscriptionResponse.getStatus() == 2) {
                AppUtils.showAlertDialog(getActivity(), "", subscriptionResponse.getMessage());
            } else if (subscriptionResponse.getStatus() == 3) {
                AppUtils.showAlertDialog(getActivity(), "", subscriptionResponse.getMessage());
            } else if (subscriptionResponse.getStatus() == 0) {
                AppUtils.showAlertDialog(getActivity(), "", subscriptionResponse.getMessage());
            } else {

                Log.d("FiveFragment", "Record is not found");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Only login failures are shown to the user; errors for the bundle or subscription requests
     * pass silently.
     */
    @Override
    public void onError(int requestId, String errorMessage) {

        if (requestId == loginRequestId) {

            AppUtils.showAlertDialog(getContext(), getString(R.string.error), errorMessage);
        }

    }

    /**
     * Forwarding to callbackManager is what delivers the Facebook login outcome to the callback
     * registered in onClick.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * The Facebook branch registers its callback on every click before starting login. Sign in and
     * sign up both open SplashActivity with an "instance" extra of "login" or "signup", then
     * finish the host activity without animation.
     */
    @OnClick({R.id.btnFacebook, R.id.btnSignIn, R.id.btnSignUp})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnFacebook:


                LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        // A null result does nothing, so no login request is sent.
                        if (loginResult != null) {

                            GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {

                                @Override
                                public void onCompleted(JSONObject jsonObject, GraphResponse response) {

                                    try {

                                        JSONObject json = response.getJSONObject();
                                        String id = "";
                                        String name = "";
                                        String emailAddress = "";

                                        if (!json.isNull("id")) {

                                            String sId = json.getString("id");
                                            if (!AppUtils.isNullOrEmpty(sId)) {

                                                id = json.getString("id");
                                                preferences.edit().putString("fb_id", id).apply();
                                            }
                                        }

                                        if (!json.isNull("name")) {

                                            String sName = json.getString("name");
                                            if (!AppUtils.isNullOrEmpty(sName)) {

                                                name = json.getString("name");
                                            }
                                        }

                                        if (!json.isNull("email")) {

                                            String sEmail = json.getString("email");
                                            if (!AppUtils.isNullOrEmpty(sEmail)) {

                                                emailAddress = json.getString("email");
                                                preferences.edit().putString("fb_email", emailAddress).apply();
                                            }
                                        }
                                        performLogin(id, "", 2, name, emailAddress);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        Crashlytics.logException(ex);
                                        AppUtils.showAlertDialog(getContext(), getString(R.string.error), getString(R.string.generic_server_down));
                                    }

                                }
                            });

                            // Requests only these profile fields; the callback reads only id, name
                            // and email.
                            Bundle parameters = new Bundle();
                            parameters.putString("fields", "id,name,first_name,last_name,email,picture");
                            request.setParameters(parameters);
                            request.executeAsync();
                        }

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException error) {
                        Crashlytics.logException(error);
                        AppUtils.showAlertDialog(getContext(), getString(R.string.error), getString(R.string.generic_server_down));

                    }

                });

                // Starts the login; the outcome comes back through onActivityResult and
                // callbackManager.
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));

                break;
            case R.id.btnSignIn:
                Intent intent = new Intent(getActivity(), SplashActivity.class);
                intent.putExtra("instance", "login");
                startActivity(intent);
                getActivity().overridePendingTransition(0, 0);
                getActivity().finish();
                break;
            case R.id.btnSignUp:
                Intent intentSignUp = new Intent(getActivity(), SplashActivity.class);
                intentSignUp.putExtra("instance", "signup");
                startActivity(intentSignUp);
                getActivity().overridePendingTransition(0, 0);
                getActivity().finish();
                break;
        }

    }

    /**
     * Inflates without attaching to the container, binds the views, then runs setupViews, which
     * needs the bound buttons.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_five, viewGroup, false);
        unbinder = ButterKnife.bind(this, rootView);
        setupViews();
        return rootView;
    }

    /**
     * Unbinding clears the view fields and listeners. Removing the listener stops later replies
     * from reaching a fragment with no views. release frees the subscription manager only if a
     * login built one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();

        apiClient.removeListener(this);

        if (subscriptionBundles != null) {
            subscriptionBundles.release();
        }

    }
}
