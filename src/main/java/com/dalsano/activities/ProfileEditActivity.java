/*
 * Lets the signed-in member view their profile, edit the name, email and password, pick a new
 * profile picture, and save the changes to the server. On creation it fetches the profile and
 * shows the fields read-only. The edit button unlocks them; the update button validates them,
 * checks a changed email for availability, uploads a newly picked image to S3 and then posts the
 * edit. Every server call goes through the shared RequestManager, and onResponse routes each reply
 * by comparing its id with the ids kept from sendRequest. A picked image is compressed on a
 * background task into the cache, and the later upload reads its path and generated object name
 * from fields.
 */
package com.dalsano.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.appbeat.aletrevino.R;
import com.dalsano.base.BaseActivity;
import com.dalsano.customcamera.CameraActivity;
import com.dalsano.customcamera.CameraCallback;
import com.dalsano.customcamera.CameraFragment;
import com.dalsano.logging.AppLogger;
import com.dalsano.model.LoginResponse;
import com.dalsano.model.MemberProfile;
import com.dalsano.model.ProfileListResponse;
import com.dalsano.network.HttpMethod;
import com.dalsano.network.RequestManager;
import com.dalsano.network.ResponseListener;
import com.dalsano.request.RequestBuilder;
import com.dalsano.util.AppUtils;
import com.dalsano.util.AwsConfig;
import com.dalsano.util.FileUtils;
import com.dalsano.util.FormValidator;
import com.dalsano.util.PrefsHelper;
import com.dalsano.widgets.EditTextBold;
import com.dalsano.widgets.TextViewBold;
import com.dalsano.widgets.TextViewSemiBold;
import com.google.gson.Gson;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialIcons;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives network replies as a ResponseListener and camera results through CameraCallback, which
 * initialize registers with CameraFragment.
 */
public class ProfileEditActivity extends BaseActivity implements CameraCallback, ResponseListener {

    @BindView(R.id.iv_profilePic)
    ImageView ivProfilePic;
    @BindView(R.id.btnProfilePic)
    FrameLayout btnProfilePic;
    @BindView(R.id.idImgProfileImage)
    RoundedImageView idImgProfileImage;
    @BindView(R.id.et_fullname)
    EditTextBold etFullname;
    @BindView(R.id.et_username)
    EditTextBold etUsername;
    @BindView(R.id.et_password)
    EditTextBold etPassword;
    @BindView(R.id.et_email)
    EditTextBold etEmail;
    @BindView(R.id.ll_main)
    LinearLayout llMain;
    @BindView(R.id.toolbar_main)
    Toolbar toolbarMain;
    @BindView(R.id.tvTitle)
    TextViewBold tvTitle;
    @BindView(R.id.txt_edit)
    TextViewSemiBold txtEdit;
    @BindView(R.id.txt_update)
    TextViewSemiBold txtUpdate;
    @BindView(R.id.tvBack)
    ImageView tvBack;
    /**
     * Used both as the log tag and as the tag passed with every sendRequest call.
     */
    private final String TAG = getClass().getSimpleName();

    private FormValidator validator;
    private String placeholderText = "";
    /**
     * compressedImagePath is set by compressImage; when it is non-empty, uploadImage sends the
     * file before the profile edit. imageName is the object key for that upload and is also sent
     * in the edit request.
     */
    private String compressedImagePath = "", imageName = "", defaultText = "", imagePath;
    private Uri imageUri = null;
    /**
     * Each holds the id returned by the latest sendRequest of its kind, so onResponse and onError
     * can tell which call a reply belongs to. checkRequestId starts at the int default 0 rather
     * than -1.
     */
    private int profileRequestId = -1, updateRequestId = -1, checkRequestId;
    private SharedPreferences prefs = null;
    private RequestManager requestManager = null;
    private boolean fromCamera = false;

    private RoundedImageView profileImage;
    /**
     * originalEmail is the email from the last fetched profile; on update it is compared with the
     * field to decide whether an availability check is needed. responseMessage keeps the message
     * of the last successful edit for the dialog shown after the refetch.
     */
    private String email, password, fullName, originalEmail, responseMessage;

    /**
     * Sent as the last argument of every profile edit request.
     */
    public int profileType = 1;

    private com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    /**
     * The bitmaps made by compressImage, recycled once the preview has loaded or failed.
     */
    private Bitmap originalBitmap = null, scaledBitmap = null;
    private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;

    private CognitoCachingCredentialsProvider credentialsProvider;


    /**
     * Called from onCreate after the views are bound, so the bound fields are non-null here. Puts
     * the screen in read-only mode, gets preferences and the RequestManager, restores the image
     * state written by onSaveInstanceState under the same keys, sets the image loader options and
     * starts the profile fetch.
     */
    private void initialize(Bundle savedInstanceState) {

        txtEdit.setVisibility(View.VISIBLE);
        txtUpdate.setVisibility(View.GONE);

        tvBack.setImageDrawable(new IconDrawable(this, MaterialIcons.md_keyboard_backspace).colorRes(R.color.black).actionBarSize());
        prefs = PrefsHelper.getInstance(this)
                .getPreferences();
        requestManager = RequestManager.getInstance();
        requestManager.addListener(this);
        validator = new FormValidator(this);
        // Restoring these lets an image picked before a configuration change still be uploaded on
        // the next update.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("path")) {
                compressedImagePath = savedInstanceState.getString("path");
            }
            if (savedInstanceState.containsKey("uri")) {
                imageUri = Uri.parse(savedInstanceState.getString("uri"));
            }
            if (savedInstanceState.containsKey("imagename")) {
                imageName = savedInstanceState.getString("imagename");
            }
            if (savedInstanceState.containsKey("camera")) {
                fromCamera = savedInstanceState.getBoolean("camera");
            }
        }
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        CameraFragment.setCallback(this);

        // Every display of the profile image uses these options, so a missing or failing URL shows
        // the placeholder and loaded images fade in over 300 ms.
        displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.photo_placeholder)
                .showImageForEmptyUri(R.drawable.photo_placeholder)
                .showImageOnFail(R.drawable.photo_placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300))
                .build();

        // Must come after prefs and requestManager are set above, since fetchProfile reads both.
        fetchProfile();

    }


    /**
     * Sends the trimmed email field to user/checkusername. The reply reaches onResponse under
     * checkRequestId, where status 1 continues to saveProfile.
     */
    private void checkEmailAvailability(boolean showProgress) {
        requestManager.setShowProgress(showProgress);
        checkRequestId = requestManager.sendRequest(RequestBuilder
                        .buildUserArtistParams(etEmail.getText().toString().trim(), prefs.getString("language_param", "english")),
                this, TAG, HttpMethod.POST, "user/checkusername");
    }


    /**
     * Does nothing for a null or empty message, which is the case on the first fetch because
     * responseMessage is only set after a successful edit.
     */
    private void showAlert(String message) {
        if (!AppUtils.isNullOrEmpty(message)) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
            alertBuilder.setTitle(getString(R.string.success));
            alertBuilder.setCancelable(false);
            alertBuilder.setMessage(message);
            alertBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertBuilder.create().show();
        }
    }

    /**
     * Saving always goes through uploadImage, which sends the edit directly when no new image was
     * picked.
     */
    private void saveProfile() {
        uploadImage();
    }

    /**
     * Relies on validateInputs having just set fullName, email and password. An empty or short
     * password is sent as "", and imageName is either the fetched name or the one generated for a
     * new picture; both stored ids fall back to 0 when absent.
     */
    private void sendProfileUpdate() {

        requestManager.setShowProgress(true);
        updateRequestId = requestManager.sendRequest(RequestBuilder.buildProfileUpdateParams(prefs.getInt("profile_id", 0), prefs.getInt("user_id", 0), 188,
                        fullName, email, "", "", "", "", "", "", password, imageName, prefs.getString("language_param", "english")  ,profileType),
                this, TAG, HttpMethod.POST, "user/editprofile");
    }

    /**
     * Click handler bound by ButterKnife for the picture, back, edit and update views.
     */
    @OnClick({R.id.iv_profilePic, R.id.tvBack, R.id.txt_edit, R.id.txt_update})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_profilePic:
                openCamera();
                break;

            case R.id.tvBack:
                onBackPressed();
                break;

            case R.id.txt_edit:
                // The username stays locked even in edit mode; only the name, email, password and
                // picture become editable.
                etFullname.setEnabled(true);
                etUsername.setEnabled(false);
                etEmail.setEnabled(true);
                etPassword.setEnabled(true);
                ivProfilePic.setVisibility(View.VISIBLE);
                txtUpdate.setVisibility(View.VISIBLE);
                txtEdit.setVisibility(View.GONE);


                break;

            case R.id.txt_update:

                // The keyboard is closed before validation, so the snackbar or dialog that may
                // follow appears with it gone.
                hideKeyboard(this);
                if (validateInputs()) {

                    try {

                        // A changed email goes through the availability check first; an unchanged
                        // one saves straight away. If no email was fetched, originalEmail is null,
                        // this call throws, and the catch below shows the generic server error.
                        if (!originalEmail.equals(etEmail.getText().toString())) {
                            checkEmailAvailability(true);
                            Log.d(TAG, "part=============>> 1");
                        } else {
                            saveProfile();
                            Log.d(TAG, "part=============>> 2");

                        }

                    } catch (Exception e) {
                        Log.e(TAG, "onClick: error Message : " + e.getMessage());
                        AppUtils.showAlertDialog(this, getString(R.string.error), getString(R.string.generic_server_down));
                    }
                }
                break;


        }

    }

    /**
     * Both paths use request code 0, which onActivityResult handles. On API 15 and later, the
     * choice of image source is left to AppUtils.showImageSourceDialog.
     */
    private void openCamera() {
        Intent intent = new Intent(ProfileEditActivity.this, CameraActivity.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
            AppUtils.showImageSourceDialog(this, intent, 0);
        else
            this.startActivityForResult(intent, 0);
    }

    /**
     * Only the first failing check shows a snackbar, in the order name, password length, email
     * present, email format. Afterwards the fields used by sendProfileUpdate are set whatever the
     * outcome, and the method returns true only if no check failed.
     */
    private boolean validateInputs() {

        int stringID = -1;

        if (etFullname.getText().toString().trim().isEmpty()) {
            stringID = R.string.editProfileActivity_enterfullname;
            showSnackbar(getString(stringID));
        } else if (!etPassword.getText().toString().trim().isEmpty() && (etPassword.getText().toString().trim().length() < 8)) {
            stringID = R.string.editProfileActivity_minpass;
            showSnackbar(getString(stringID));
        } else if (etEmail.getText().toString().trim().isEmpty()) {
            stringID = R.string.editProfileActivity_email;
            showSnackbar(getString(stringID));

        } else if (!etEmail.getText().toString().trim().isEmpty()) {

            email = etEmail.getText().toString().trim();
            if (!isValidEmail(email)) {
                stringID = R.string.editProfileActivity_validemail;
                showSnackbar(getString(stringID));
            }
        }

        // fullName becomes null for a blank name, password becomes "" when empty or shorter than
        // 8, and email becomes null when blank or malformed. When the method returns true, neither
        // null can occur.
        if (!etFullname.getText().toString().trim().isEmpty()) {
            fullName = etFullname.getText().toString().trim();
        } else {
            fullName = null;
        }
        if (!etPassword.getText().toString().trim().isEmpty() && (etPassword.getText().toString().trim().length() >= 8)) {
            password = etPassword.getText().toString().trim();
        } else {
            password = "";
        }
        if (!etEmail.getText().toString().trim().isEmpty() && isValidEmail(etEmail.getText().toString().trim())) {
            email = etEmail.getText().toString().trim();
        } else {
            email = null;
        }

        return stringID == -1;

    }

    /**
     * Sends the stored user and profile ids, each defaulting to 0, with the fixed value 3 and the
     * language; the reply is matched in onResponse by profileRequestId.
     */
    private void fetchProfile() {
        requestManager.setShowProgress(true);

        profileRequestId = requestManager.sendRequest(RequestBuilder.
                        buildUserTypeParams(prefs.getInt("user_id", 0), 3, prefs.getInt("profile_id", 0),prefs.getString("language_param", "english")),
                this, TAG, HttpMethod.POST, "user/getprofile");
    }

    /**
     * Ignores empty responses. Replies are matched to the pending request by id, and any exception
     * while parsing or handling one, including a reply that is not valid JSON, is caught and only
     * printed.
     */
    @Override
    public void onResponse(int requestId, String response) {
        try {
            if (!AppUtils.isNullOrEmpty(response)) {
                if (requestId == profileRequestId) {

                    // A successful fetch (status 1) shows the last edit message and repopulates
                    // the fields in read-only mode. It also stores the first profile as JSON under
                    // "MemberProfile".
                    ProfileListResponse profileResponse = new Gson().fromJson(response, ProfileListResponse.class);
                    if (profileResponse != null && profileResponse.getStatus() == 1) {
                        showAlert(responseMessage);

                        if (profileResponse.getProfiles().size() > 0) {

                            populateFields(profileResponse.getProfiles().get(0));

                            String profileInfo =  new Gson().toJson(profileResponse.getProfiles().get(0));
                            prefs.edit().putString("MemberProfile",profileInfo).apply();

                            Log.d(TAG, "this is for profile: " + profileInfo);

                            if (!AppUtils.isNullOrEmpty(profileResponse.getProfiles().get(0).getProfileImage())) {
                                imageLoader.displayImage(profileResponse.getProfiles().get(0).getProfileImage(), idImgProfileImage, displayOptions);
                            }

                        }
                    }

                } else if (requestId == updateRequestId) {
                    // On status 1, a non-empty password field is stored under "password", then the
                    // profile is refetched so the screen shows the saved values. Status 4 shows
                    // the server message with no title.
                    LoginResponse status = new Gson().fromJson(response, LoginResponse.class);
                    if (status.getStatus() == 1) {
                        responseMessage = status.getMessage();
                        String pwd = etPassword.getText().toString().trim();
                        if (!pwd.isEmpty()) {

                            if (!etPassword.getText().toString().trim().isEmpty()) {
                                prefs.edit().putString("password", pwd).apply();
                            } else {
                                prefs.edit().putString("password", "").apply();
                                throw new RuntimeException("Invalid Password! Valid Password should be saved in preferences.");
                            }
                        }
                        fetchProfile();
                    } else if (status.getStatus() == 4) {
                        AppUtils.showAlertDialog(ProfileEditActivity.this, "", status.getMessage());
                    }

                } else if (requestId == checkRequestId) {
                    // Status 1 means the new email may be used, and the save continues. Status 4
                    // shows the "email exists" message; any other status shows the generic server
                    // error.
                    LoginResponse status = new Gson().fromJson(response, LoginResponse.class);
                    if (status != null) {
                        if (status.getStatus() == 1) {
                            saveProfile();
                        } else {
                            String title, message;
                            if (status.getStatus() == 4) {
                                title = null;
                                message = getString(R.string.email_exists);
                            } else {
                                title = getString(R.string.error);
                                message = getString(R.string.generic_server_down);
                            }
                            AppUtils.showAlertDialog(ProfileEditActivity.this, title, message);
                        }
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the soft keyboard for whichever view has focus in the given activity. Nothing happens
     * when no view is focused, and any failure is swallowed.
     */
    public void hideKeyboard(Activity activity) {
        try {
            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onImagePicked(Uri imageUri) {

    }


    /**
     * Fills each field only when the profile value is non-empty, so a missing value leaves the
     * previous text. Then it locks every field and shows the edit button again, the state after
     * every fetch. imageName takes the server's name, so an edit without a new picture resends it.
     */
    public void populateFields(MemberProfile profile) {
        if (!AppUtils.isNullOrEmpty(profile.getName())) {
            etFullname.setText(profile.getName());
            etFullname.setEnabled(false);
        }
        if (!AppUtils.isNullOrEmpty(profile.getUsername())) {
            etUsername.setText(profile.getUsername());
            etUsername.setEnabled(false);
        }
        if (!AppUtils.isNullOrEmpty(profile.getEmail())) {
            etEmail.setText(profile.getEmail());
            etEmail.setEnabled(false);
            originalEmail = profile.getEmail();
        }
        if (!AppUtils.isNullOrEmpty(profile.getImageName())) {
            etEmail.setText(profile.getEmail());
            etEmail.setEnabled(false);
        }

        if (!AppUtils.isNullOrEmpty(profile.getProfileImage())) {
            imageLoader.displayImage(profile.getProfileImage(), idImgProfileImage, displayOptions);
        }
        if (!AppUtils.isNullOrEmpty(profile.getImageName())) {
            imageName = profile.getImageName();
        }

        etPassword.setEnabled(false);
        ivProfilePic.setVisibility(View.GONE);
        txtUpdate.setVisibility(View.GONE);
        txtEdit.setVisibility(View.VISIBLE);

    }

    /**
     * Shows an indefinite snackbar anchored to the main layout. It stays until the user taps Ok;
     * the empty listener is enough because Snackbar hides itself when its action is clicked.
     */
    public void showSnackbar(String message) {
        Snackbar snackbar = Snackbar.make(llMain, message, Snackbar.LENGTH_INDEFINITE)
                .setAction("Ok", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        snackbar.setActionTextColor(Color.RED);
        View mainView = snackbar.getView();
        // The message view is looked up by its design-library id so its text can be made white
        // against the snackbar background.
        TextView mainTextView = mainView.findViewById(R.id.snackbar_text);
        mainTextView.setTextColor(Color.WHITE);
        snackbar.show();

    }

    /**
     * Errors for any request id other than these three are ignored.
     */
    @Override
    public void onError(int requestId, String error) {
        if (requestId == profileRequestId || requestId == updateRequestId || requestId == checkRequestId) {
            AppUtils.showAlertDialog(ProfileEditActivity.this, getString(R.string.error), error);
        }
    }

    /**
     * Accepts a local part of letters, digits, _, - and +, with optional dot-separated segments,
     * one @, and a domain whose final label has two or more letters. A domain ending in a
     * one-letter label fails. The pattern is compiled on every call.
     */
    public boolean isValidEmail(String email) {
        String expression = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Needs a Cognito pool id in preferences; without one, it shows the generic error and nothing
     * is sent. With a compressed image it uploads first and sends the edit only once the transfer
     * completes; otherwise it sends the edit at once.
     */
    public void uploadImage() {
        String cognitoPoolId = prefs.getString("CognitoPoolId", "");

        if (AppUtils.isNullOrEmpty(cognitoPoolId)) {
            AppUtils.showAlertDialog(this, getString(R.string.error), getString(R.string.generic_server_down));
            return;
        }

        if (!AppUtils.isNullOrEmpty(compressedImagePath)) {
            showLoadingDialog();

            // The credentials provider is created once and reused by later uploads. A new S3
            // client is built on each call and shut down when its transfer ends or fails.
            if (credentialsProvider == null) {
                credentialsProvider = new CognitoCachingCredentialsProvider(
                        getApplicationContext(), cognitoPoolId, AwsConfig.REGION);
            }
            ClientConfiguration configuration = new ClientConfiguration();
            // 60000 ms gives both the connection and each socket read 60 seconds.
            configuration.setConnectionTimeout(60000);
            configuration.setSocketTimeout(60000);
            final AmazonS3Client s3 = new AmazonS3Client(credentialsProvider, configuration);
            s3.setRegion(Region.getRegion(AwsConfig.REGION));

            TransferUtility transferUtility = new TransferUtility(s3, this);

            String bucketUrl = prefs.getString("BucketName", "");
            // The stored bucket value plus a fixed suffix is passed as the upload's bucket
            // argument, with imageName as the object key.
            String uploadImageUrl = bucketUrl + "boom-188/profileimages";

            transferUtility.upload(uploadImageUrl, imageName, new File(compressedImagePath)).setTransferListener(new TransferListener() {
                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                }

                @Override
                public void onStateChanged(int id, TransferState transferState) {
                    // Only COMPLETED leads on to the edit request; other states such as progress
                    // or pause are ignored here, and a failure arrives through onError.
                    if (transferState.equals(TransferState.COMPLETED)) {
                        s3.shutdown();
                        hideLoadingDialog();
                        sendProfileUpdate();
                    }
                }

                @Override
                public void onError(int id, Exception e) {
                    s3.shutdown();
                    hideLoadingDialog();
                    AppUtils.showAlertDialog(ProfileEditActivity.this, getString(R.string.error), getString(R.string.generic_server_down));
                }
            });
        } else {
            sendProfileUpdate();
        }
    }

    /**
     * Handles only successful results, and request code 0 is the image picker started by
     * openCamera. The picked URI is turned into a file path, using FileUtils.getFilePath when
     * getPath gives an empty result. A path that is found is compressed in the background.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    try {
                        Uri originalUri = data.getData();
                        imagePath = FileUtils.getPath(this, originalUri);
                        if (TextUtils.isEmpty(imagePath)) {
                            imagePath = FileUtils.getFilePath(this, originalUri);
                        }

                        if (imagePath != null) {
                            new ImageCompressTask().execute(imagePath);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows the loading dialog while compressImage runs off the main thread, then names the upload
     * and previews the result.
     */
    public class ImageCompressTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected String doInBackground(String[] params) {
            return compressImage(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!AppUtils.isNullOrEmpty(result)) {
                // The extension is the text after the last dot, so a path ending in IMG_1.jpg
                // gives "jpg". With no dot, lastIndexOf gives -1, so the whole path becomes the
                // extension.
                String ext = result.substring(result.lastIndexOf(".") + 1);
                AppLogger.log("Path ext:: ", ext);
                // The object key combines the user id and the current time in milliseconds, so
                // user 42 at time T gives "profile_42_T.jpg". Each pick therefore gets a new name.
                imageName = "profile_" + prefs.getInt("user_id", 0) + "_" + System.currentTimeMillis() + "." + ext;
                imageLoader.displayImage("file://" + result, idImgProfileImage, displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        // The preview is decoded from the file by the image loader, so the bitmaps
                        // from compressImage are no longer needed. They are recycled whether
                        // loading succeeded or failed.
                        if (originalBitmap != null) {
                            originalBitmap.recycle();
                        }
                        if (scaledBitmap != null) {
                            scaledBitmap.recycle();
                        }
                        System.gc();
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        if (originalBitmap != null) {
                            originalBitmap.recycle();
                        }
                        if (scaledBitmap != null) {
                            scaledBitmap.recycle();
                        }
                        System.gc();
                    }
                });
            }
            hideLoadingDialog();
        }
    }

    /**
     * Runs on the background thread. Decodes the image with AppUtils.decodeScaledBitmap and a
     * limit of 1280, rotates it by the EXIF angle, and writes it to the cache as a JPEG at quality
     * 50. The cache path is stored in compressedImagePath and returned even when decoding failed,
     * so uploadImage will still use that path.
     */
    private String compressImage(String imagePath) {

        // The compressed image goes to a file of the same name in the app's cache, so the picked
        // image file is left as it was.
        String filePath = new File(getCacheDir(), new File(imagePath).getName()).getPath();
        FileOutputStream out = null;

        try {
            originalBitmap = AppUtils.decodeScaledBitmap(new File(imagePath), 1280);
            // A null matrix makes createBitmap copy the bitmap without rotation. With an EXIF
            // angle of 90, the matrix turns a 1280x960 image into 960x1280.
            Matrix matrix = null;
            int rotation = AppUtils.getExifRotation(imagePath);
            if (rotation != 0) {
                matrix = new Matrix();
                matrix.preRotate(rotation);
            }

            if (originalBitmap != null) {
                originalBitmap = Bitmap.createBitmap(
                        originalBitmap, 0, 0, originalBitmap.getWidth(),
                        originalBitmap.getHeight(), matrix, true);

                out = new FileOutputStream(filePath);
                // The file is written from a mutable ARGB_8888 copy. Both bitmaps stay in fields
                // until the preview listener recycles them.
                scaledBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally, so the cache file handle is released even when
            // decoding or writing throws.
            try {
                if (out != null) {
                    out.close();
                    out = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        compressedImagePath = filePath;
        return compressedImagePath;
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {

        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_profile_edit);
        // Views must be bound before initialize, which reads and changes them.
        ButterKnife.bind(this);
        initialize(saveInstanceState);

    }

    /**
     * Replaces the default back behaviour. It starts MainActivity in a new task and clears the
     * current one, which also ends this screen, with no transition animation.
     */
    @Override
    public void onBackPressed() {
        Intent mainActIntent = new Intent(this, MainActivity.class);
        mainActIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(mainActIntent);
        overridePendingTransition(0, 0);
    }

    /**
     * The keys must match those read back in initialize. The path and name are kept so a picked
     * but not yet uploaded image survives recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!AppUtils.isNullOrEmpty(compressedImagePath)) {
            outState.putString("path", compressedImagePath);
        }
        if (imageUri != null) {
            outState.putString("uri", imageUri.toString());
        }
        if (!AppUtils.isNullOrEmpty(imageName)) {
            outState.putString("imagename", imageName);
        }
        outState.putBoolean("camera", fromCamera);
    }

    /**
     * The listener is registered while the screen is visible and removed in onStop, so replies
     * that arrive while it is stopped are not delivered here.
     */
    @Override
    public void onStart() {
        super.onStart();
        requestManager.addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        requestManager.removeListener(this);
    }
}
