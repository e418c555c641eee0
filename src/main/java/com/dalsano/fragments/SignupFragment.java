/*
 * Drives the sign-up screen: a name, username, email and password form, an optional profile
 * picture, and a Facebook login shortcut. A sign-up tap validates the form and then chains server
 * calls through the shared RequestManager: an email check, a username check, an optional S3 upload
 * of the picture, registration, login, and finally a subscriptions lookup whose answer decides
 * whether MainActivity or SubscriptionActivity opens. onResponse routes each reply by comparing
 * its id with the id stored when that request was sent, so each step starts only from the previous
 * step's reply. Picked images go through ProfileImageTask, which writes a rotated, downsized JPEG
 * and sets the file name used by the upload and the signup request.
 */
package com.dalsano.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.appbeat.aletrevino.R;
import com.dalsano.activities.MainActivity;
import com.dalsano.activities.SubscriptionActivity;
import com.dalsano.customcamera.CameraActivity;
import com.dalsano.logging.AppLogger;
import com.dalsano.model.LoginResponse;
import com.dalsano.model.MemberProfile;
import com.dalsano.model.StatusResponse;
import com.dalsano.model.SubscriptionResponse;
import com.dalsano.network.HttpMethod;
import com.dalsano.network.RequestManager;
import com.dalsano.network.ResponseListener;
import com.dalsano.request.RequestBuilder;
import com.dalsano.util.AppUtils;
import com.dalsano.util.AwsConfig;
import com.dalsano.util.FileUtils;
import com.dalsano.util.FormValidator;
import com.dalsano.util.PrefsHelper;
import com.dalsano.views.ProgressBarDialog;
import com.dalsano.widgets.EditTextRegularTwo;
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
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

public class SignupFragment extends Fragment implements ResponseListener
{
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView, so the bound views
     * below are only usable between those two calls.
     */
    Unbinder unbinder;
    /**
     * Replaced on every showProgress call; hideProgress only dismisses the instance held here.
     */
    private ProgressBarDialog progressDialog = null;
    private final int defaultType = 0;
    /**
     * Built once in initServices and reused each time a new profile picture is shown.
     */
    private DisplayImageOptions displayOptions;

    /**
     * Filled by readInputs with trimmed text, or null for any field that failed validation;
     * imagePath is set by ProfileImageTask to the compressed JPEG that uploadProfileImage sends.
     */
    private String fullName, username, email, password,imagePath;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private SharedPreferences prefs = null;
    /**
     * Shared RequestManager singleton; every request id below comes from its sendRequest, and
     * replies reach this fragment through the ResponseListener methods.
     */
    private RequestManager networkManager;
    @BindView(R.id.etName)
    EditTextRegularTwo etName;
    @BindView(R.id.etUsername)
    EditTextRegularTwo etUsername;
    @BindView(R.id.etEmail)
    EditTextRegularTwo etEmail;
    @BindView(R.id.etPassword)
    EditTextRegularTwo etPassword;
    /**
     * Created in initServices; readInputs asks it to check each field against its TextInputLayout.
     */
    private FormValidator validator;
    @BindView(R.id.input_layout_name)
    TextInputLayout inputLayoutName;
    @BindView(R.id.input_layout_username)
    TextInputLayout inputLayoutUsername;
    @BindView(R.id.input_layout_email)
    TextInputLayout inputLayoutEmail;
    @BindView(R.id.input_layout_password)
    TextInputLayout inputLayoutPassword;
    @BindView(R.id.btnSignUp)
    TextViewBoldTwo btnSignUp;
    @BindView(R.id.btnFacebook)
    LinearLayout btnFacebook;
    @BindView(R.id.btnProfilePic)
    FrameLayout btnProfilePic;
    @BindView(R.id.idImgProfileImage)
    RoundedImageView idImgProfileImage;
    @BindView(R.id.iv_profilePic)
    ImageView ivProfilePic;
    /**
     * Receives Facebook login results forwarded from onActivityResult.
     */
    private CallbackManager callbackManager;

    /**
     * Created on the first upload and kept for later uploads from the same fragment instance.
     */
    private CognitoCachingCredentialsProvider credentialsProvider;

    /**
     * Each id field holds the value sendRequest returned for the latest call of that kind;
     * onResponse and onError compare incoming ids against them to tell the replies apart.
     */
    private int signupRequestId = -1;
    private int usernameRequestId = -1;
    /**
     * Empty until ProfileImageTask finishes; proceedSignup uses emptiness to decide whether an
     * upload must run before registration, and submitSignup sends it as the picture name.
     */
    private String uploadFileName = "";
    /**
     * Server message kept from a failed username check so proceedSignup can show it again.
     */
    private String usernameError;
    /**
     * Set by the username check reply; proceedSignup refuses to continue while it is true.
     */
    private boolean usernameExists;
    private int loginRequestId = -1;
    /**
     * Parsed from the "MemberProfile" preference after login; only its member id is used, for the
     * subscriptions request.
     */
    private MemberProfile memberProfile;
    private int userId;
    /**
     * Starts at -3 rather than the -1 used by the other ids, so it never equals an unsent signup,
     * login or username id.
     */
    private int subscriptionRequestId = -3;
    private StatusResponse statusResponse;
    /**
     * Has no explicit start value, so it is 0 until the first email check is sent.
     */
    private int emailRequestId;

    public SignupFragment()
    {

    }

    /**
     * Last step of the chain: asks for the user's subscriptions, and the reply picks the next
     * activity in onResponse.
     */
    private void requestSubscriptions(String user_id, String member_id)
    {
        networkManager.setShowProgress(true);
        subscriptionRequestId = networkManager.sendRequest(RequestBuilder.buildUserArtistIdParams(user_id, member_id), getActivity(), "SignupFragment", HttpMethod.POST, "user/usersubscriptions");
    }

    /**
     * Shared by the email/password path (loginType 1, called after a successful signup) and the
     * Facebook path (loginType 2, with the Facebook id as username and an empty password).
     */
    private void requestLogin(String username, String password, int loginType, String fullName, String emailId)
    {
        // The login type is stored before the request goes out, so "login_type" already reflects
        // this attempt when the reply arrives.
        if (loginType == 2)
        {
            prefs.edit().putInt("login_type", 2).apply();
        }
        else
        {
            prefs.edit().putInt("login_type", 1).apply();
        }

        networkManager.setShowProgress(true);
        // The saved push registration token and language go along with the credentials; missing
        // preferences fall back to an empty token and "english". The other numeric and string
        // arguments are passed as they stand.
        loginRequestId = networkManager.sendRequest(RequestBuilder.buildLoginParams(username, password, 2,
                prefs.getString("registrationToken", ""),
                3,
                188, loginType, fullName, emailId, "2",
                prefs.getString("language_param", "english")), getActivity(), "SignupFragment", HttpMethod.POST, "user/loginnew");

    }

    /**
     * First server check after a valid form; a status 1 reply moves on to checkUsernameAvailable,
     * status 4 means the email is taken.
     */
    private void checkEmailAvailable(boolean showProgress)
    {
        networkManager.setShowProgress(showProgress);
        // Posts the trimmed email to the same "user/checkusername" endpoint the username check
        // uses, but built with buildUserArtistParams.
        emailRequestId = networkManager.sendRequest(RequestBuilder.buildUserArtistParams(etEmail.getText().toString().trim(),prefs.getString("language_param", "english")), getContext(), "SignupFragment", HttpMethod.POST, "user/checkusername");

    }
    /**
     * Second check; a status 1 reply clears usernameExists and calls proceedSignup.
     */
    private void checkUsernameAvailable(boolean showProgress)
    {
        networkManager.setShowProgress(showProgress);
        usernameRequestId = networkManager.sendRequest(RequestBuilder.buildUserNameParams(etUsername.getText().toString().trim(), 188, 3, prefs.getString("language_param", "english")), getContext(), "SignupFragment", HttpMethod.POST, "user/checkusername");
    }

    /**
     * Called from onCreateView after ButterKnife.bind, because it touches etPassword; it must run
     * before any click handler, since those rely on networkManager, prefs, validator and
     * callbackManager.
     */
    private void initServices()
    {
        // Initialize request manger
        networkManager = RequestManager.getInstance();
        // Registers once here; onStart then registers again and onStop removes it, tying the
        // listener to the visible lifecycle.
        networkManager.addListener(this);

        prefs = PrefsHelper.getInstance(getActivity()).getPreferences();
        // Masks the password text as it is typed.
        etPassword .setTransformationMethod(new PasswordTransformationMethod());
        //validator, helps in input form validation
        validator = new FormValidator(getActivity());
        //For facebook login
            FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
            // Must exist before the Facebook button is tapped, since onClick registers the login
            // callback on it and onActivityResult forwards results to it.
            callbackManager = CallbackManager.Factory.create();

        // Initialize image loader options i.e. photo placeholder etc
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.photo_placeholder)
                .showImageForEmptyUri(R.drawable.photo_placeholder)
                .showImageOnFail(R.drawable.photo_placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300))
                .build();
    }

    /**
     * Reached only from a status 1 username check, which has just cleared usernameExists, so the
     * else branch shows the stored message only if that flag is set some other way.
     */
    private void proceedSignup()
    {
        if (!usernameExists)
        {
            // Without a picture, registration goes out at once; with one, the upload runs first
            // and its COMPLETED callback calls submitSignup.
            if (AppUtils.isNullOrEmpty(uploadFileName))
            {
                submitSignup();
            }
            else
            {
                // The form is checked again before spending an upload on invalid data.
                if(isFormValid())
                {
                uploadProfileImage();
                }
            }
        }
        else
        {
            // Display the error
            AppUtils.showAlertDialog(getContext(), "User exists", usernameError);
        }
    }

    // Get details from the inputs
    private void readInputs()
    {
        // Each validator is called in its own if, so every field is checked on one tap instead of
        // stopping at the first bad field.
        if (validator.validateName(etName,inputLayoutName))
        {
            fullName = etName.getText().toString().trim();
        }
        else
        {
            fullName = null;
        }

        if (validator.validateUsername(etUsername, inputLayoutUsername))
        {
            username = etUsername.getText().toString().trim();
        }
        else
        {
            username = null;
        }

        if (validator.validateEmail(etEmail, inputLayoutEmail))
        {
            email = etEmail.getText().toString().trim();
        }
        else
        {
            email = null;
        }
        if (validator.validatePassword(etPassword,inputLayoutPassword))
        {
            password = etPassword.getText().toString().trim();
        }
        else
        {
            password = null;
        }
    }

    // Check if the form is valid i.e. no error is set
    private boolean isFormValid()
    {
        // Relies on readInputs having nulled every invalid field, so a non-null value here means
        // that field passed validation.
        if (fullName == null || username == null || email == null || password == null)
        {
            return false;
        }
        return true;
    }

    /**
     * Uploads the compressed picture at imagePath to S3 under uploadFileName, then hands over to
     * submitSignup when the transfer reports COMPLETED.
     */
    private void uploadProfileImage()
    {
        showProgress();

        // AWS code
        final String cognitoPoolId = prefs.getString("CognitoPoolId", "");
        if (credentialsProvider == null)
            credentialsProvider = new CognitoCachingCredentialsProvider(getContext(), cognitoPoolId, AwsConfig.REGION);

        // AWS code
        ClientConfiguration clientConfiguration = new ClientConfiguration();
        // Both timeouts are in milliseconds, so connecting and each socket read may take up to 60
        // seconds.
        clientConfiguration.setConnectionTimeout(60000);
        clientConfiguration.setSocketTimeout(60000);
        // A fresh client is built per upload and shut down in both the completion and the error
        // callback.
        final AmazonS3Client s3Client = new AmazonS3Client(credentialsProvider, clientConfiguration);
        s3Client.setRegion(Region.getRegion(AwsConfig.REGION));

        TransferUtility transferUtility;
        transferUtility = new TransferUtility(s3Client, getActivity());
        TransferObserver observer =
                transferUtility.upload(prefs.getString("BucketName", "") + "boom-188/profileimages/thumb", uploadFileName, new File(imagePath));
        observer.setTransferListener(new TransferListener()
        {
            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal)
            {
            }

            @Override
            public void onStateChanged(int id, TransferState state)
            {
                // Only COMPLETED is acted on here; every other state change is ignored.
                if (state.equals(TransferState.COMPLETED))
                {
                    s3Client.shutdown();
                    hideProgress();
                    // Progress for the next step is handed to the network manager, since the
                    // upload dialog has just been hidden.
                    networkManager.setShowProgress(true);
                    Log.d("SignupFragment","Uploaded image");

                    submitSignup();
                }
            }

            @Override
            public void onError(int id, Exception ex)
            {
                // On failure the client is shut down and a generic server-down alert is shown;
                // registration is not attempted.
                s3Client.shutdown();
                hideProgress();
                AppUtils.showAlertDialog(getActivity(), getString(R.string.error), getString(R.string.generic_server_down));
            }
        });
    }

    // Make actual signup here
    private void submitSignup()
    {
        // Sends nothing when any field failed validation, so a caller can call this without
        // checking first.
        if (isFormValid())
        {
            networkManager.setShowProgress(true);
            // Empty strings fill the profile fields this form does not collect; uploadFileName is
            // empty when no picture was chosen.
            signupRequestId = networkManager.sendRequest(RequestBuilder.buildArtistRegisterParams(188,
                    fullName,
                    username,
                    email,
                    "",
                    "",
                    "", "", "", "",
                    password,
                    uploadFileName,
                    2,
                    prefs.getString("language_param", "english"),
                    getString(R.string.app_name)),
                    getActivity(), "SignupFragment", HttpMethod.POST, "user/signup");
        }
    }

    /**
     * Replaces any dialog still showing with a new ProgressBarDialog; failures are only logged so
     * a detached fragment does not crash here.
     */
    protected void showProgress()
    {
        try
        {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            progressDialog = new ProgressBarDialog(getActivity());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // Response listener
    @Override
    public void onResponse(int reqId, String response)
    {
        // Empty or null bodies are dropped before id matching, so no branch below runs and no
        // alert is shown for them.
        if (AppUtils.isNullOrEmpty(response))
        {
            return;
        }

        // Ids are tested in order: signup, login, subscriptions, username, email; the first match
        // handles the reply.
        if (reqId == signupRequestId)
        {
            try
            {
                // The body is first read as a plain StatusResponse to check status, then read
                // again as LoginResponse only on success.
                StatusResponse statusResponse = new Gson().fromJson(response, StatusResponse.class);
                if (statusResponse != null)
                {
                    if (statusResponse.getStatus() == 1)
                    {
                        LoginResponse loginResponse = new Gson().fromJson(response, LoginResponse.class);

                        // The new username and password are stored, then read back from
                        // preferences for the automatic login below, so both requests use the same
                        // values.
                        prefs.edit().putString("user_name", username).apply();
                        prefs.edit().putString("password", password).apply();
                        // Assumes the data list has at least one entry; an empty or missing list
                        // throws here and is swallowed by the catch, ending the chain without an
                        // alert.
                        prefs.edit().putInt("user_id", loginResponse.getData().get(0).getUserId()).apply();
                        prefs.edit().putInt("artist_user_id", loginResponse.getData().get(0).getArtistUserId()).apply();
                        prefs.edit().putInt("profile_id", loginResponse.getData().get(0).getProfileId()).apply();
                        requestLogin(prefs.getString("user_name", ""), prefs.getString("password", ""), 1, "", "");

                    }
                    else
                    {
                        AppUtils.showAlertDialog(getActivity(), "", statusResponse.getMessage());
                    }

                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        else if (reqId == loginRequestId)
        {
            // No try/catch in this branch, so a malformed body reaches the caller as an exception.
            LoginResponse loginResponse = new Gson().fromJson(response, LoginResponse.class);
            if (loginResponse.getStatus() == 1)
            {
                // Login data is saved before MemberProfile is read back from preferences below, so
                // that read sees the values saved by this reply.
                AppUtils.saveLoginResponse(response,prefs);
                //Saving userInfo in SharedPreference
                AppUtils.saveLoginInfo(loginResponse, prefs);
                // Update the menu state
                MenuFragment.updateMenuState(true, false);

                // If "MemberProfile" was never stored, parsing the empty default yields null and
                // getMemberId below throws.
                memberProfile = new Gson().fromJson(prefs.getString("MemberProfile", ""), MemberProfile.class);

                // Falls back to 0 when no user id is saved.
                userId = prefs.getInt("user_id", 0);

                int memberId = memberProfile.getMemberId();
                Log.d("SignupFragment","getting data? "+userId+" "+memberId);
                requestSubscriptions(String.valueOf(userId), String.valueOf(memberId));
            }
            else
            {
                AppUtils.showAlertDialog(getContext(), getString(R.string.error), getString(R.string.generic_server_down));
            }

        }
        else if (reqId == subscriptionRequestId)
        {
                // Status 1 always leads to a new activity; the message text only decides which
                // one.
                SubscriptionResponse subscriptionResponse = new Gson().fromJson(response, SubscriptionResponse.class);
                if (subscriptionResponse.getStatus() == 1)
                {
                    Intent intent;
                    // A case-insensitive "Success" means an active subscription: the raw reply is
                    // cached and MainActivity opens; otherwise the cache is cleared and
                    // SubscriptionActivity opens, told which screen launched it.
                    if (subscriptionResponse.getMessage().equalsIgnoreCase("Success"))
                    {
                        prefs.edit().putString("subscriptiondata", response).apply();
                        intent = new Intent(getActivity(), MainActivity.class);
                    }
                    else
                    {
                        prefs.edit().putString("subscriptiondata", null).apply();
                        intent = new Intent(getActivity(), SubscriptionActivity.class);
                        intent.putExtra("kFromActivity", SignupFragment.class.getSimpleName());
                    }
                    // CLEAR_TOP removes any copy of the target activity above an existing one in
                    // the back stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                    // Finish activity
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().overridePendingTransition(0, 0);
                    getActivity().finish();
                }
                else if (subscriptionResponse.getStatus() == 2 || subscriptionResponse.getStatus() == 3 || subscriptionResponse.getStatus() == 0)
                {
                    AppUtils.showAlertDialog(getActivity(), "", subscriptionResponse.getMessage());
                }
                else
                {
                    Log.d("SignupFragment", "Record is not found");
                }
        }
        else if (reqId == usernameRequestId)
        {
            try
            {
                LoginResponse loginResponse = new Gson().fromJson(response, LoginResponse.class);

                if (loginResponse != null)
                {
                    // Status 1 means the username is free; any other status marks it taken and
                    // keeps the server message for proceedSignup.
                    if (loginResponse.getStatus() == 1)
                    {
                        usernameExists = false;
                        proceedSignup();
                    }
                    else
                    {
                        // Selecting the layout marks the username field, alongside the alert.
                        inputLayoutUsername.setSelected(true);
                        // If the username exists, then set values
                        usernameExists = true;
                        usernameError = loginResponse.getMessage();
                        AppUtils.showAlertDialog(getActivity(), "User exists", usernameError);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else if (reqId == emailRequestId)
        {
                // No try/catch in this branch either, so a malformed body throws out of
                // onResponse.
                LoginResponse loginResponse = new Gson().fromJson(response, LoginResponse.class);

                if (loginResponse != null)
                {

                    // Status 1 continues to the username check, 4 means the email is already
                    // registered, and anything else gets the generic server-down alert.
                    if (loginResponse.getStatus() == 1)
                    {
                        checkUsernameAvailable(true);
                    }
                    else if (loginResponse.getStatus() == 4)
                    {
                        inputLayoutEmail.setSelected(true);
                        AppUtils.showAlertDialog(getActivity(),null, getString(R.string.email_exists));
                    }
                    else
                    {
                        AppUtils.showAlertDialog(getActivity(), getString(R.string.error), getString(R.string.generic_server_down));
                    }
                }
        }

    }

    protected void hideProgress()
    {
        try
        {
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int reqId, String error)
    {
        Log.e("SignupFragment", "onError: " + error);
        // Only these four request kinds produce an alert; a failed subscriptions request is only
        // logged.
        if (reqId == signupRequestId || reqId == loginRequestId || reqId == usernameRequestId || reqId == emailRequestId)
        {
            AppUtils.showAlertDialog(getActivity(), getString(R.string.error), error);
            return;
        }
    }

    // Handle results, e.g. image clicked/taken
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A cancelled or failed result returns before the Facebook callback manager and the
        // superclass see it.
        if (resultCode != Activity.RESULT_OK)
        {
            return;
        }
        Log.d("SignupFragment", "onActivityResult:========>>>signup fragment" + data.getData());
        // Request code 0 is the one the profile picture button starts the picker or camera with.
        if (requestCode == 0)
        {
            try
            {
                // Got image result
                Uri imageUri = data.getData();

                // Get real image path
                String realImagePath = FileUtils.getPath(getActivity(), imageUri);

                // If path is empty, try the second lookup
                if (TextUtils.isEmpty(realImagePath))
                {
                    // Falls back to a second lookup when the first returns an empty path;
                    // compression only starts if one of them produced a path.
                    realImagePath = FileUtils.getFilePath(getActivity(), imageUri);
                }

                // Compress image, i.e. fix rotation and reduce size
                if (realImagePath != null)
                {
                    new SignupFragment.ProfileImageTask().execute(realImagePath);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // Every OK result, including the image one, is also offered to the Facebook callback
        // manager so its login flow can finish.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * One handler for the sign-up button, the Facebook button and the profile picture.
     */
    @OnClick({ R.id.btnSignUp, R.id.btnFacebook, R.id.iv_profilePic })
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btnSignUp:
                // Reading the inputs runs the validators and fills or clears the form fields; the
                // server chain starts only if all four passed.
                readInputs();

                if (isFormValid())
                {
                    checkEmailAvailable(true);
                }
                break;
            case R.id.btnFacebook:
                // The callback is registered again on every tap, just before
                // logInWithReadPermissions starts the Facebook login.
                LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>()
                {
                    @Override
                    public void onSuccess(LoginResult loginResult)
                    {
                        handleLoginResult(loginResult);

                    }

                    void handleLoginResult(LoginResult loginResult)
                    {
                        if (loginResult != null)
                        {
                            // After a Facebook login, a Graph "me" request fetches the profile;
                            // its callback turns the result into a type 2 login.
                            GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback()
                            {
                                @Override
                                public void onCompleted(JSONObject object, GraphResponse response)
                                {
                                    try
                                    {
                                        // Reads the fields from the response's own JSON object
                                        // rather than the callback's object argument.
                                        JSONObject resObj = response.getJSONObject();
                                        String fbId = "", fbName = "", fbMail = "";
                                        // Each field is taken only when present and non-empty;
                                        // otherwise it stays "" and is still passed to
                                        // requestLogin.
                                        if (!resObj.isNull("id") && !AppUtils.isNullOrEmpty(resObj.getString("id")))
                                        {
                                            fbId = resObj.getString("id");
                                            // The Facebook id and email are saved to preferences
                                            // as they are read.
                                            prefs.edit().putString("fb_id", fbId).apply();
                                        }

                                        if (!resObj.isNull("name") && !AppUtils.isNullOrEmpty(resObj.getString("name")))
                                        {
                                            fbName = resObj.getString("name");
                                        }

                                        if (!resObj.isNull("email") && !AppUtils.isNullOrEmpty(resObj.getString("email")))
                                        {
                                            fbMail = resObj.getString("email");
                                            prefs.edit().putString("fb_email", fbMail).apply();
                                        }
                                        requestLogin(fbId, "", 2, fbName, fbMail);

                                    }
                                    catch (Exception e)
                                    {
                                        // Any parsing failure is logged locally and to Crashlytics
                                        // before a generic alert is shown.
                                        e.printStackTrace();
                                        Crashlytics.logException(e);
                                        AppUtils.showAlertDialog(getContext(), getString(R.string.error), getString(R.string.generic_server_down));
                                    }
                                }
                            });

                            Bundle parameters = new Bundle();
                            // Asks for more fields than the callback uses; only id, name and email
                            // are read.
                            parameters.putString("fields", "id,name,first_name,last_name,email,picture");
                            request.setParameters(parameters);
                            request.executeAsync();

                        }
                    }

                    @Override
                    public void onCancel()
                    {
                    }

                    @Override
                    public void onError(FacebookException exception)
                    {
                        Crashlytics.logException(exception);
                        AppUtils.showAlertDialog(getContext(), getString(R.string.error), getString(R.string.generic_server_down));
                    }
                });

                // Requests only the public profile and email permissions the Graph call above
                // needs.
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
                break;
            case R.id.iv_profilePic:

                Intent intent = new Intent(getContext(), CameraActivity.class);
                // On ICE_CREAM_SANDWICH_MR1 and later the user first picks an image source; older
                // versions open CameraActivity directly. Both use request code 0, which
                // onActivityResult handles.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                {
                    AppUtils.showImageSourceDialog(getActivity(), intent, 0);
                }
                else
                {
                    startActivityForResult(intent, 0);
                }
                break;
        }
    }

    // Fragment life cycle
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_signup, container, false);
        // Views must be bound before initServices runs, because it configures etPassword.
        unbinder = ButterKnife.bind(this, view);
        initServices();
        return view;

    }


    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Releases the bound views; they must not be touched after this point.
        unbinder.unbind();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Pairs with onStop so replies are only taken while the fragment is started.
        networkManager.addListener(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        networkManager.removeListener(this);
    }

    // Compresses profile image
    private class ProfileImageTask extends AsyncTask<String, Void, String>
    {
        /**
         * Both bitmaps are kept on the task so the image loader callbacks can recycle them once
         * the compressed file is displayed.
         */
        private Bitmap scaledBitmap = null;
        private Bitmap copiedBitmap = null;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the dialog shows while the image is
            // processed.
            showProgress();
        }

        @Override
        protected String doInBackground(String... params)
        {
            String inputFilePath = params[0];
            // Output goes to a new temporary file path from AppUtils, not over the picked image.
            String outputFilePath = AppUtils.createTempImageUri(getActivity()).getPath();

            FileOutputStream fos = null;
            // new FileOutputStream will create a new file
            try
            {
                // The source is decoded with 1280 as its size limit before any rotation, which
                // keeps the bitmaps created below small.
                scaledBitmap = AppUtils.decodeScaledBitmap(new File(inputFilePath), 1280);

                // Creating a matrix for the manipulation
                Matrix matrix = null;
                // A non-zero EXIF angle becomes a rotation matrix; with 0 the matrix stays null
                // and createBitmap copies the pixels unrotated.
                int angle = AppUtils.getExifRotation(inputFilePath);
                if (angle != 0)
                {
                    matrix = new Matrix();
                    matrix.preRotate(angle);
                }

                if (scaledBitmap != null)
                {
                    scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
                    // Storing the rotated image to the output path
                    fos = new FileOutputStream(outputFilePath);
                    // A mutable ARGB_8888 copy is compressed to JPEG at quality 50 into the output
                    // file.
                    copiedBitmap = scaledBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    copiedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                // The stream is closed on every path, including when decoding or writing threw.
                if (fos != null)
                {
                    try
                    {
                        fos.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            // The output path is assigned and returned whether or not the write succeeded, and
            // imagePath on the fragment is set from this background thread.
            imagePath = outputFilePath;
            return imagePath;
        }

        @Override
        protected void onPostExecute(String imagePath)
        {
            super.onPostExecute(imagePath);

            // The file name is only set for a non-empty path; either way the progress dialog is
            // hidden at the end.
            if (!AppUtils.isNullOrEmpty(imagePath))
            {
                // Trim to get the extension
                String ext = imagePath.substring(imagePath.lastIndexOf(".") + 1);
                AppLogger.log("Path ext:: ", ext);

                // Builds a unique key such as "profile_0_<millis>.jpg"; user_id falls back to 0
                // when none is stored yet, as is usual before signup.
                uploadFileName = "profile_" + prefs.getInt("user_id", 0) + "_" + System.currentTimeMillis() + "." + ext;

                // The preview is loaded from the written file, so the in-memory bitmaps are no
                // longer needed once loading ends.
                imageLoader.displayImage("file://" + imagePath, idImgProfileImage, displayOptions, new SimpleImageLoadingListener()
                {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap)
                    {
                        super.onLoadingComplete(imageUri, view, bitmap);
                        // Both bitmaps are recycled after a successful display, then a garbage
                        // collection is requested.
                        if (scaledBitmap != null)
                        {
                            scaledBitmap.recycle();
                        }

                        if (copiedBitmap != null)
                        {
                            copiedBitmap.recycle();
                        }

                        System.gc();
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                    {
                        super.onLoadingFailed(imageUri, view, failReason);
                        // The same cleanup runs when the preview fails to load, so the bitmaps are
                        // released either way.
                        if (scaledBitmap != null)
                        {
                            scaledBitmap.recycle();
                        }

                        if (copiedBitmap != null)
                        {
                            copiedBitmap.recycle();
                        }

                        System.gc();
                    }
                });
            }
            // Hides the dialog shown in onPreExecute on every outcome, including an empty path.
            hideProgress();
        }
    }
}
