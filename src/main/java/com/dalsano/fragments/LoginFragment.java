/*
 * Runs the sign-in screen, where a username/password form and a Facebook button both end in
 * performLogin. performLogin records the login type in shared preferences and posts a login
 * request through the shared RequestManager. Every reply comes back to onResponse, which tells
 * requests apart by id and runs a three-step chain. A successful login saves the session and
 * builds a SubscriptionManager. The reply matching that manager's request id triggers
 * fetchSubscriptions, and the user-subscriptions reply opens MainActivity or SubscriptionActivity
 * and finishes the host activity.
 */
package com.dalsano.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.appbeat.aletrevino.R;
import com.dalsano.activities.ForgotPasswordActivity;
import com.dalsano.activities.MainActivity;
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
import com.dalsano.util.FormValidator;
import com.dalsano.util.PrefsHelper;
import com.dalsano.util.SubscriptionManager;
import com.dalsano.views.ProgressBarDialog;
import com.dalsano.widgets.EditTextRegularTwo;
import com.dalsano.widgets.TextViewBold;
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

import org.json.JSONObject;

/**
 * Implements ResponseListener so the shared RequestManager can deliver login and subscription
 * replies; it is registered only between setup and onDestroyView.
 */
public class LoginFragment extends Fragment implements ResponseListener {
    private FormValidator validator;
    /**
     * Set by readInputs, and null when the username failed validation; onResponse also reads it as
     * the username to save after a form login.
     */
    private String username;
    /**
     * Set by readInputs, and null when the password failed validation; onResponse saves it after a
     * form login.
     */
    private String password;
    /**
     * Shared RequestManager instance, assigned in setup, so no request can be sent before setup
     * has run.
     */
    private RequestManager apiManager;
    /**
     * Created in setup and used twice: to register the Facebook callback, and in onActivityResult
     * to hand the login result back to that callback.
     */
    private CallbackManager callbackManager;

    @BindView(R.id.linearLayout7)
    LinearLayout linearLayout7;
    @BindView(R.id.etUsername)
    EditTextRegularTwo etUsername;
    @BindView(R.id.input_layout_username)
    TextInputLayout inputLayoutUsername;
    @BindView(R.id.etPassword)
    EditTextRegularTwo etPassword;
    @BindView(R.id.input_layout_password)
    TextInputLayout inputLayoutPassword;
    @BindView(R.id.tvForgotPasword)
    TextViewBold tvForgotPasword;
    @BindView(R.id.btnSignIn)
    TextViewBoldTwo btnSignIn;
    @BindView(R.id.btnFacebook)
    LinearLayout btnFacebook;
    private final int defaultCode = 0;
    private String savedText = "";
    private ProgressBarDialog loadingDialog = null;

    private SharedPreferences preferences = null;
    /**
     * Holds -1 until performLogin stores the id returned by sendRequest; onResponse and onError
     * compare incoming ids with it.
     */
    private int loginRequestId = -1;
    private TextView errorTextView = null;
    private int extraRequestId = -7;
    private StatusResponse statusResponse;
    private MemberProfile memberProfile;
    /**
     * Created only after a successful login. Its getRequestId() marks the second step of the chain
     * in onResponse, and onDestroyView releases it.
     */
    private SubscriptionManager subscriptionManager;
    Unbinder unbinder;

    /**
     * Reads the bound etPassword and needs an attached activity, so it runs from onCreateView
     * after ButterKnife.bind. It also initialises the Facebook SDK and the CallbackManager that
     * the Facebook button and onActivityResult depend on.
     */
    private void setup() {
        validator = new FormValidator(getActivity());
        apiManager = RequestManager.getInstance();
        preferences = PrefsHelper.getInstance(getActivity()).getPreferences();
        etPassword.setTransformationMethod(new PasswordTransformationMethod());
        // Responses reach onResponse only while this registration lasts; onDestroyView removes it.
        apiManager.addListener(this);
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * Starts at -3 and is replaced by the id that fetchSubscriptions gets from sendRequest;
     * onResponse uses it to recognise the user-subscriptions reply.
     */
    private int subscriptionRequestId = -3;

    /**
     * Third step of the chain: posts the user id and artist id to user/usersubscriptions, and the
     * reply is routed by subscriptionRequestId.
     */
    private void fetchSubscriptions(String userId, String artistId) {
        apiManager.setShowProgress(true);
        subscriptionRequestId = apiManager.sendRequest(RequestBuilder.buildUserArtistIdParams(userId, artistId), getActivity(), LoginFragment.class.getSimpleName(), HttpMethod.POST, "user/usersubscriptions");
    }

    /**
     * Shared by form login (loginType 1, empty accountName and emailId) and Facebook login
     * (loginType 2, Facebook id as username, empty password). The type is written to preferences
     * before sending because onResponse reads it back to choose which credentials to save. Any
     * type other than 2 is stored as 1.
     */
    private void performLogin(String username, String password, int loginType, String accountName, String emailId) {
        if (loginType == 2) {
            preferences.edit().putInt("login_type", 2).apply();
        } else {
            preferences.edit().putInt("login_type", 1).apply();

        }
        apiManager.setShowProgress(true);
        // Sends the stored registration token, with an empty default, and the language, with
        // english as default, along with the fixed values this call always passes. The returned id
        // is kept so the reply can be recognised.
        loginRequestId = apiManager.sendRequest(RequestBuilder.buildLoginParams(username, password, 2, preferences.getString("registrationToken", ""), 3, 188, loginType, accountName, emailId, "2", preferences.getString("language_param", "english")), getContext()
                , LoginFragment.class.getSimpleName(), HttpMethod.POST, "user/loginnew");
    }

    /**
     * Both validators always run, because the two checks are separate ifs, so errors appear on
     * both fields at once. A failing field is set to null rather than keeping an earlier value, so
     * hasValidInput reflects only this attempt. Both values are trimmed, the password included.
     */
    private void readInputs() {

        if (validator.validateUsername(etUsername, inputLayoutUsername)) {
            username = etUsername.getText().toString().trim();
        } else {
            username = null;
        }

        if (validator.validatePassword(etPassword, inputLayoutPassword)) {
            password = etPassword.getText().toString().trim();
        } else {
            password = null;
        }
    }

    /**
     * True only when the last readInputs call accepted both fields.
     */
    private boolean hasValidInput() {
        return username != null && password != null;
    }


    /**
     * Null or empty responses are ignored. Branches are tried in this order: login id,
     * subscription-manager id, then subscription-list id, and a reply matching none of them is
     * dropped. Any exception, including the RuntimeExceptions thrown below, is caught at the end
     * and only logged, so the chain stops without a message to the user.
     */
    @Override
    public void onResponse(int requestId, String response) {
        Log.d(LoginFragment.class.getSimpleName(), "login");
        try {
            if (!AppUtils.isNullOrEmpty(response)) {
                if (requestId == loginRequestId) {
                    LoginResponse loginResponse = new Gson().fromJson(response, LoginResponse.class);
                    // A body that Gson parses to null ends handling with nothing shown.
                    if (loginResponse == null) return;
                    // Status 1 continues the chain, 0 shows the server's message, and any other
                    // status shows the generic server-down alert.
                    if (loginResponse.getStatus() == 1) {
                        AppUtils.saveLoginResponse(response, preferences);
                        // Facebook logins store the Facebook id and saved password instead of the typed credentials
                        String usernameToSave = preferences.getInt("login_type", 1) == 2 ? preferences.getString("fb_id", "") : username;
                        String passwordToSave = preferences.getInt("login_type", 1) == 2 ? preferences.getString("password", "") : password;
                        AppUtils.saveLoginSession(loginResponse, preferences, usernameToSave, passwordToSave);
                        MenuFragment.updateMenuState(true, false);
                        // Parsed from the MemberProfile preference; Gson returns null for the
                        // empty default when nothing is stored.
                        memberProfile = new Gson().fromJson(preferences.getString("MemberProfile", "")
                                , MemberProfile.class);

                        // The bundle data must already be in preferences. A missing or unparseable
                        // value throws, the outer catch logs it, and no SubscriptionManager is
                        // created, so the later steps never run.
                        String savedSubscription = preferences.getString("kSubscriptionBundlesData", null);
                        if (savedSubscription == null) {
                            throw new RuntimeException("Subscription Bundles Data should not be null here");
                        }

                        SubscriptionBundles bundlesData = new Gson().fromJson(savedSubscription, SubscriptionBundles.class);
                        if (bundlesData == null) {
                            throw new RuntimeException("Subscription Bundles Data should not be null here");
                        }

                        // The next branch waits for this manager's request id.
                        subscriptionManager = new SubscriptionManager(getContext(), bundlesData);
                    } else if (loginResponse.getStatus() == 0) {
                        AppUtils.showAlertDialog(getContext(), null, loginResponse.getMessage());
                    } else {
                        AppUtils.showAlertDialog(getContext(), getString(R.string.error), getString(R.string.generic_server_down));
                    }
                } else if (subscriptionManager != null && subscriptionManager.getRequestId() == requestId) {
                    Log.d(LoginFragment.class.getSimpleName(), "");

                    // A stored user_id of 0 means no logged-in user; the exception thrown then
                    // ends the chain through the outer catch.
                    int userId = preferences.getInt("user_id", 0);
                    if (userId == 0) {
                        throw new RuntimeException("UserId should not be nil here. A user should be logged in");
                    }
                    // Passes the same 188 value that the login request sends.
                    fetchSubscriptions(String.valueOf(userId), String.valueOf(188));
                } else if (requestId == subscriptionRequestId) {
                    SubscriptionResponse subscriptionResponse = new Gson().fromJson(response, SubscriptionResponse.class);
                    // Status 1 with the message "Success" in any letter case saves the raw reply
                    // and opens MainActivity. Status 1 with any other message clears the saved
                    // data and opens SubscriptionActivity.
                    if (subscriptionResponse.getStatus() == 1) {
                        if (subscriptionResponse.getMessage().equalsIgnoreCase("Success")) {
                            preferences.edit().putString("subscriptiondata", response).apply();
                            Intent Main = new Intent(getActivity(), MainActivity.class);
                            // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and
                            // closes the activities above it instead of stacking another one.
                            Main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(Main);
                            // The host reports RESULT_OK to its caller, skips the transition
                            // animation and finishes, so Back does not return to the login screen.
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().overridePendingTransition(0, 0);
                            getActivity().finish();
                        } else {
                            preferences.edit().putString("subscriptiondata", null).apply();
                            Intent subscription = new Intent(getActivity(), SubscriptionActivity.class);
                            // Tags the launch with this fragment's class name under kFromActivity.
                            subscription.putExtra("kFromActivity", LoginFragment.class.getSimpleName());
                            subscription.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(subscription);
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().overridePendingTransition(0, 0);
                            getActivity().finish();
                        }
                    } else {
                        // Statuses 2, 3 and 0 all show the server's message in an untitled alert;
                        // any other status is only logged.
                        if (subscriptionResponse.getStatus() == 2) {
                            AppUtils.showAlertDialog(getActivity(), "", subscriptionResponse.getMessage());
                        } else if (subscriptionResponse.getStatus() == 3) {
                            AppUtils.showAlertDialog(getActivity(), "", subscriptionResponse.getMessage());
                        } else if (subscriptionResponse.getStatus() == 0) {
                            AppUtils.showAlertDialog(getActivity(), "", subscriptionResponse.getMessage());
                        } else {
                            Log.d(LoginFragment.class.getSimpleName(), "Record is not found");
                        }
                    }
                }
            }

        } catch (Exception e) {
            Log.e(LoginFragment.class.getSimpleName(), "onSuccess exceptions : ========>>>" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Only failures of the login request show an alert; errors for the subscription requests get
     * no message here.
     */
    @Override
    public void onError(int requestId, String message) {
        if (requestId == loginRequestId) {
            AppUtils.showAlertDialog(getContext(), getString(R.string.error), message);
        }
    }

    public LoginFragment() {
        // Required empty public constructor
    }

    /**
     * Forwarding to the CallbackManager is how the login started by the Facebook button reaches
     * the registered callback's onSuccess, onCancel or onError.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);

        // Binding must come before setup, which reads etPassword.
        unbinder = ButterKnife.bind(this, rootView);
        setup();
        return rootView;
    }


    /**
     * Clears the view bindings, stops this listener's responses, and releases the subscription
     * manager if a login got far enough to create one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        apiManager.removeListener(this);
        if (subscriptionManager != null) {
            subscriptionManager.release();
        }
    }

    /**
     * Sign in validates first and sends a form login only when both fields pass; a failing field
     * keeps its error on screen and nothing is sent.
     */
    @OnClick({R.id.tvForgotPasword, R.id.btnSignIn, R.id.btnFacebook})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvForgotPasword:
                startActivity(new Intent(getActivity(), ForgotPasswordActivity.class));
                break;
            case R.id.btnSignIn:
                readInputs();
                if (hasValidInput()) {
                    performLogin(username, password, 1, "", "");
                }
                break;
            case R.id.btnFacebook:
                // The callback is registered on each tap, before the login flow starts, so the
                // result forwarded through onActivityResult always has a handler.
                LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                    // Called from onSuccess; a null result is ignored. Otherwise it requests the
                    // user's own Graph profile and, when that arrives, logs in with type 2.
                    public void handleLoginResult(final LoginResult loginResult) {

                        if (loginResult != null) {
                            GraphRequest request = GraphRequest.newMeRequest(
                                    loginResult.getAccessToken(),
                                    new GraphRequest.GraphJSONObjectCallback() {
                                        @Override
                                        public void onCompleted(
                                                JSONObject object,
                                                GraphResponse response) {

                                            try {
                                                // Each of id, name and email is taken only when
                                                // present and non-empty, otherwise it stays empty.
                                                // The id and email are also saved as fb_id and
                                                // fb_email, and onResponse later saves fb_id as the
                                                // username.
                                                JSONObject jsonData = response.getJSONObject();
                                                String user_Name = "";
                                                String facebook_id = "";
                                                String email = "";

                                                // Facebook Id
                                                if (!jsonData.isNull("id")) {
                                                    String id = jsonData.getString("id");
                                                    if (!AppUtils.isNullOrEmpty(id)) {
                                                        facebook_id = id;
                                                        preferences.edit().putString("fb_id", facebook_id).apply();
                                                    }
                                                }


                                                // Facebook Name
                                                if (!jsonData.isNull("name")) {
                                                    String Name = jsonData.getString("name");
                                                    if (!AppUtils.isNullOrEmpty(Name)) {
                                                        user_Name = Name;
                                                    }
                                                }

                                                // Facebook Email address
                                                if (!jsonData.isNull("email")) {
                                                    String fb_email = jsonData.getString("email");
                                                    if (!AppUtils.isNullOrEmpty(fb_email)) {
                                                        email = fb_email;
                                                        preferences.edit().putString("fb_email", email).apply();
                                                    }
                                                }
                                                // Logs in with the Facebook id as the username and
                                                // an empty password.
                                                performLogin(facebook_id, "", 2, user_Name, email);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                                Crashlytics.logException(ex);
                                                AppUtils.showAlertDialog(getContext(), getString(R.string.error), getString(R.string.generic_server_down));
                                            }
                                        }
                                    });
                            Bundle parameters = new Bundle();
                            // Asks for these profile fields, though only id, name and email are
                            // read above.
                            parameters.putString("fields", "id,name,first_name,last_name,email,picture");
                            request.setParameters(parameters);
                            // Runs in the background; onCompleted fires when the reply arrives.
                            request.executeAsync();
                        }
                    }

                    // A cancelled Facebook login leaves the screen as it is.
                    @Override
                    public void onCancel() {
                    }

                    // Facebook errors go to Crashlytics and show the generic alert.
                    @Override
                    public void onError(FacebookException e) {
                        Crashlytics.logException(e);
                        AppUtils.showAlertDialog(getContext(), getString(R.string.error), getString(R.string.generic_server_down));
                    }

                    @Override
                    public void onSuccess(LoginResult result) {
                        handleLoginResult(result);
                    }
                });

                // Starts the Facebook login from this fragment, so the result returns through its
                // onActivityResult, asking for public_profile and email.
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile",
                        "email"));
                break;

        }
    }
}
