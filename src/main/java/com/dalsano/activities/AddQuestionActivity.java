/*
 * Runs the screen where a logged-in user writes a question as text, as a video or as a photo, pays
 * for it by in-app purchase and posts it to the server. Submit checks the input, starts a
 * purchase, and onProductPurchased stores a receipt and then starts the posting chain. A text post
 * calls user/addpost once. A photo post uploads the photo to S3 and then calls user/addpost. A
 * video post uploads the thumbnail, calls user/addpost, and uploads the video file only after that
 * call succeeds. The purchaseState field records the last completed step, so a later Submit tap
 * resumes from there instead of buying again, and request ids route each server reply in
 * onResponse.
 */
package com.dalsano.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.appbeat.aletrevino.R;
import com.dalsano.base.ToolbarActivity;
import com.dalsano.customcamera.CameraActivity;
import com.dalsano.logging.AppLogger;
import com.dalsano.model.LoginResponse;
import com.dalsano.model.QaSettings;
import com.dalsano.network.HttpMethod;
import com.dalsano.network.RequestManager;
import com.dalsano.network.ResponseListener;
import com.dalsano.request.RequestBuilder;
import com.dalsano.util.AppUtils;
import com.dalsano.util.AwsConfig;
import com.dalsano.util.FileUtils;
import com.dalsano.util.ImageUtils;
import com.dalsano.util.PrefsHelper;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddQuestionActivity extends ToolbarActivity implements TextWatcher, View.OnClickListener, RadioGroup.OnCheckedChangeListener, ResponseListener {
    /**
     * Tag for log lines, and the tag passed with every RequestManager request sent from here.
     */
    public static final String TAG = "AddQuestionActivity";
    /**
     * Static, so the value outlives this activity instance. It is set from the saved video
     * thumbnail's bounds or from the picked photo's size, and it is sent as the width of the
     * add-post request.
     */
    private static String imageWidth;
    private static String imageHeight;
    /**
     * Duration in milliseconds read from the picked video's metadata. onActivityResult rejects
     * 46000 ms or more, and validateInput rejects more than 45000 ms.
     */
    private static long videoDurationMs;
    /**
     * Enforced by the LengthFilter in initViews, and counted down in charCountText by
     * onTextChanged.
     */
    private final int maxQuestionLength = 300;
    /**
     * Set to TEXT in onCreate and changed by onCheckedChanged. It selects the branch in
     * validateInput, in Submit and in onProductPurchased.
     */
    private QuestionType questionType;
    private EditText questionEdit;
    private RadioButton textRadio;
    private RadioButton videoRadio;
    private RadioButton photoRadio;
    private TextView noteText;
    private TextView chooseVideoText;
    private TextView choosePhotoText;
    private ImageView videoThumbView;
    private ImageView photoView;
    private RequestManager apiClient = null;
    private SharedPreferences prefs = null;
    private LinearLayout photoLayout;
    private TextView charCountText;
    private TextView privacyLabel;
    /**
     * Sent as the privacy value of every post: 1 by default, 2 while the public checkbox is
     * ticked.
     */
    private int privacyType = 1;
    /**
     * Each request id stays -1 until its request is sent. onResponse and onError compare the
     * reply's id against these ids to decide what to do.
     */
    private int textPostRequestId = -1;
    private int videoPostRequestId = -1;
    private int settingsRequestId = -1;
    private int photoPostRequestId = -1;
    private LinearLayout allQaLayout;
    /**
     * Question type code sent to the server: 1 for text and photo questions, 2 for video
     * questions, as set in onCheckedChanged.
     */
    private int questionTypeCode = 1;
    /**
     * Category value sent unchanged with every add-post request.
     */
    private int postCategory = 4;
    /**
     * Remote key and local path of the saved video thumbnail, both set when a video is picked. The
     * key reuses the video's timestamp.
     */
    private String thumbRemoteName = "";
    private String thumbPath = "";
    /**
     * Becomes true only in onBillingInitialized. Until then Submit passes validation and then
     * returns without doing anything.
     */
    private boolean billingReady = false;
    private BillingProcessor billingProcessor;
    /**
     * JSON receipt built in onProductPurchased and sent with every add-post request. It stays
     * empty until a purchase is consumed.
     */
    private String receiptData = "";
    // Progress of a paid post: "", "purchased", "thumb_uploaded" or "api_called"
    private String purchaseState = "";
    /**
     * Parsed in onCreate from the cached "QaInfo" preference. It supplies the prices shown in the
     * note and sent with posts, and the product ids used for purchases.
     */
    private QaSettings qaSettings;
    /**
     * Segment chosen from the "keySelectedSegment" intent extra, which decides the initially
     * checked radio button.
     */
    private Segment segment;
    /**
     * Remote name built from the capture time when a photo comes back from the camera.
     * uploadThumbnail and submitPhotoQuestion both use it as the uploaded file's key.
     */
    private String photoRemoteName;
    private String photoPath;
    /**
     * Remote key and local path of the chosen video. onCheckedChanged clears the path, so
     * switching question type forces the video to be picked again.
     */
    private String videoRemoteName;
    private String videoPath;
    /**
     * Created lazily by whichever upload runs first, then reused by uploadThumbnail and
     * uploadVideo alike.
     */
    private CognitoCachingCredentialsProvider credentialsProvider;

    /**
     * Sends the add-post request for a photo or video question. A null videoRemoteName marks a
     * photo post, and it decides which request id is stored, which is how onResponse tells a photo
     * (finish) from a video (go on to upload the file).
     */
    private void submitPost(String videoRemoteName, String imageWidth, String imageHeight, String thumbRemoteName,
                            double price, int questionType) {
        // The server expects an array of remote files. A photo post sends one empty entry because
        // the photo travels under thumbRemoteName instead.
        JSONArray remoteFile = new JSONArray();
        if (videoRemoteName != null) {
            remoteFile.put(videoRemoteName);
        } else {
            remoteFile.put("");
        }

        // Width and height each go as one-element arrays, and a null value is turned into "" so
        // the array never holds null.
        JSONArray w = new JSONArray();
        if (imageWidth == null) {
            imageWidth = "";
        }
        w.put(imageWidth);

        JSONArray h = new JSONArray();
        if (imageHeight == null) {
            imageHeight = "";
        }
        h.put(imageHeight);

        apiClient.setShowProgress(true);
        // The trimmed text goes through AppUtils.stripEmoji and is then Java-escaped, so a double
        // quote becomes \" and a line break becomes \n in the request.
        String questionText = StringEscapeUtils.escapeJava(AppUtils.stripEmoji(questionEdit.getText().toString().trim()));
        // Same endpoint and parameter order as postTextQuestion. The differences are the media
        // name, the thumbnail key, the width and height arrays, and the caller's price and type
        // code.
        int id = apiClient.sendRequest(RequestBuilder.buildPostUploadParams("",
                remoteFile, questionText, "", questionType, "", postCategory, thumbRemoteName, privacyType,
                prefs.getString("language_param", "english"), 0, "", receiptData, String.valueOf(price), 1,
                prefs.getInt("profile_id", 0),
                "", 188, w, h), this, TAG, HttpMethod.POST, "user/addpost");
        if (videoRemoteName == null) {
            photoPostRequestId = id;
        } else {
            videoPostRequestId = id;
        }
    }

    /**
     * Looks up the views, selects the starting radio button, shows only the question types the
     * "QaName" setting allows, and wires the listeners. It reads prefs and qaSettings, so onCreate
     * must set both before calling it.
     */
    private void initViews() {
        allQaLayout = findViewById(R.id.llAllQA);
        allQaLayout.setVisibility(View.VISIBLE);

        questionEdit = findViewById(R.id.edtQuestion);
        noteText = findViewById(R.id.tvNote);
        TextView info = findViewById(R.id.tvInfo);
        TextView tip = findViewById(R.id.tvTip);
        charCountText = findViewById(R.id.txtQuestionCharLimit);

        tip.setTypeface(tip.getTypeface(), Typeface.ITALIC);
        info.setTypeface(info.getTypeface(), Typeface.ITALIC);
        chooseVideoText = findViewById(R.id.tvChooseVideo);
        choosePhotoText = findViewById(R.id.tvChoosePhoto);

        privacyLabel = findViewById(R.id.tvPrivacyLabel);
        RadioGroup queRadioGroup = findViewById(R.id.rgQuestions);
        queRadioGroup.setOnCheckedChangeListener(this);
        LinearLayout videoLayout = findViewById(R.id.llVideo);
        photoLayout = findViewById(R.id.llPhoto);
        videoThumbView = findViewById(R.id.ivVideoThumb);

        textRadio = findViewById(R.id.rbTextQuestion);
        videoRadio = findViewById(R.id.rbVideoQuestion);
        photoRadio = findViewById(R.id.rbPhotoQuestion);

        //switch to passed radio button at initialization
        int selectedSegmentIndex = getIntent().getIntExtra("keySelectedSegment", 0);
        segment = Segment.getSegment(selectedSegmentIndex);
        RadioButton b;
        switch (segment) {
            case QASegVideo:
                b = videoRadio;
                break;
            case QASegPhoto:
                b = photoRadio;
                break;
            default:
                b = textRadio;
                break;
        }
        b.setChecked(true);

        photoView = findViewById(R.id.ivPhoto);
        // QaName comes from the settings reply and picks which type buttons are visible. For
        // example, 3 shows text and video, and 7 shows all three. Any other value, including the
        // default 0, shows the feature-disabled alert and hides the whole form.
        int qaNameSetting = prefs.getInt("QaName", 0);

        switch (qaNameSetting) {
            case 1:
                photoRadio.setVisibility(View.GONE);
                videoRadio.setVisibility(View.GONE);
                textRadio.setVisibility(View.VISIBLE);
                break;
            case 2:
                textRadio.setVisibility(View.GONE);
                photoRadio.setVisibility(View.GONE);
                videoRadio.setVisibility(View.VISIBLE);
                break;
            case 3:
                textRadio.setVisibility(View.VISIBLE);
                videoRadio.setVisibility(View.VISIBLE);
                photoRadio.setVisibility(View.GONE);
                break;
            case 4:
                textRadio.setVisibility(View.GONE);
                videoRadio.setVisibility(View.GONE);
                photoRadio.setVisibility(View.VISIBLE);
                break;
            case 5:
                textRadio.setVisibility(View.VISIBLE);
                photoRadio.setVisibility(View.VISIBLE);
                videoRadio.setVisibility(View.GONE);
                break;
            case 6:
                textRadio.setVisibility(View.GONE);
                videoRadio.setVisibility(View.VISIBLE);
                photoRadio.setVisibility(View.VISIBLE);
                break;
            case 7:
                textRadio.setVisibility(View.VISIBLE);
                photoRadio.setVisibility(View.VISIBLE);
                videoRadio.setVisibility(View.VISIBLE);
                break;
            default:
                String message = getString(R.string.feature_disabled_msg);
                AppUtils.showAlertDialog(this, "", message);
                allQaLayout.setVisibility(View.GONE);
                break;
        }

        // The price note is filled in here only for text, because onCheckedChanged already fills
        // it when video or photo is the starting type.
        if (textRadio.isChecked()) {
            noteText.setText(String.format(getString(R.string.note_text), qaSettings.getTextPrice() + ""));
        }

        CheckBox pub_check = findViewById(R.id.cbPublic);
        pub_check.setChecked(false);
        // Every opening starts private (1) with the box unticked, whatever was chosen last time.
        privacyType = 1;
        privacyLabel.setVisibility(View.INVISIBLE);
        CheckBox publicCheck = findViewById(R.id.cbPublic);
        publicCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticked means public (2) and unticked means private (1), and the value is read
                // when a post is sent.
                privacyType = isChecked ? 2 : 1;
            }
        });

        videoLayout.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);

        // The filter cuts input at 300 characters, and the counter starts at the full 300
        // remaining.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(maxQuestionLength);
        questionEdit.setFilters(FilterArray);
        questionEdit.addTextChangedListener(this);
        charCountText.setText(String.valueOf(maxQuestionLength));

    }

    /**
     * Starts the photo capture with request code 3, whose result onActivityResult handles. On API
     * 15 and later, the intent goes through AppUtils.showImageSourceDialog instead of being
     * launched directly.
     */
    private void openCamera() {
        Intent takePictureIntent = new Intent(this, CameraActivity.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            AppUtils.showImageSourceDialog(this, takePictureIntent, 3);
        } else {
            startActivityForResult(takePictureIntent, 3);
        }
    }

    /**
     * Asks the system recorder for a clip capped at 45 seconds, with request code 2. If no
     * installed app handles the intent, nothing happens.
     */
    private void openVideoCapture() {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 45);
        if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takeVideoIntent, 2);
        }
    }

    /**
     * Shows the camera-or-library dialog for videos, with the delete button hidden. Each choice
     * first checks its permissions and, when any is missing, requests them with code 901 (camera
     * and storage) or 902 (storage). onRequestPermissionsResult then continues the chosen action.
     */
    private void showMediaPicker() {
        final Dialog dialog = new Dialog(this, R.style.AppTheme_Dialog);
        dialog.setContentView(R.layout.dialog_pickimage);
        Button cameraBtn = dialog.findViewById(R.id.btnCamera);
        Button galleryBtn = dialog.findViewById(R.id.btnGallery);
        dialog.findViewById(R.id.btnDelete).setVisibility(View.GONE);
        Button cancelBtn = dialog.findViewById(R.id.btnCancel);

        cameraBtn.setText(R.string.take_video);
        galleryBtn.setText(R.string.video_library);
        cameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Both permissions are needed, because the capture writes a file that is later
                // read from storage.
                int cameraPerm = android.support.v4.content.PermissionChecker.checkSelfPermission(AddQuestionActivity.this, Manifest.permission.CAMERA);
                int storagePerm = android.support.v4.content.PermissionChecker.checkSelfPermission(AddQuestionActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (cameraPerm == PackageManager.PERMISSION_GRANTED && storagePerm == PackageManager.PERMISSION_GRANTED) {
                    openVideoCapture();
                } else {
                    String[] permissions = {android.Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    ActivityCompat.requestPermissions(AddQuestionActivity.this, permissions, 901);
                }
            }

        });
        galleryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                int storagePerm = android.support.v4.content.PermissionChecker.checkSelfPermission(AddQuestionActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (storagePerm == PackageManager.PERMISSION_GRANTED) {
                    openVideoGallery();
                } else {
                    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    ActivityCompat.requestPermissions(AddQuestionActivity.this, permissions, 902);
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens a picker for local video files with request code 1. API 19 and later use the document
     * picker, with the openable category so a stream can be read. Older versions use ACTION_PICK.
     */
    private void openVideoGallery() {
        Intent videoIntent;
        if (Build.VERSION.SDK_INT >= 19) {
            videoIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            videoIntent.addCategory(Intent.CATEGORY_OPENABLE);
            videoIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            videoIntent.setType("video/*");
        } else {
            videoIntent = new Intent(Intent.ACTION_PICK);
            videoIntent.setType("video/*");
            videoIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        }
        startActivityForResult(videoIntent, 1);
    }

    /**
     * Checks the current question type and puts the first failing message into txtErrorQue. Text
     * needs non-empty text. Video needs a chosen path and a duration of at most 45000 ms, so a
     * 45500 ms clip gets past the pick-time check but fails here. Photo needs both text and a
     * photo path. The method returns true only when every check passes, and then it hides the
     * error line.
     */
    private boolean validateInput() {
        boolean ret = false;
        switch (questionType) {
            case TEXT:
                if (AppUtils.isNullOrEmpty(questionEdit.getText().toString())) {
                    findViewById(R.id.txtErrorQue).setVisibility(View.VISIBLE);
                    TextView txtErrorQue = findViewById(R.id.txtErrorQue);
                    String errorMsg = AddQuestionActivity.this.getResources().getString(R.string.alert_text_que);
                    txtErrorQue.setText(errorMsg);
                } else {
                    ret = true;
                }
                break;
            case VIDEO:
                if (AppUtils.isNullOrEmpty(videoPath)) {
                    findViewById(R.id.txtErrorQue).setVisibility(View.VISIBLE);
                    TextView txtErrorQue = findViewById(R.id.txtErrorQue);
                    String errorMsg = AddQuestionActivity.this.getResources().getString(R.string.alert_video_que);
                    txtErrorQue.setText(errorMsg);

                } else if (videoDurationMs > 45 * 1000) {
                    findViewById(R.id.txtErrorQue).setVisibility(View.VISIBLE);
                    TextView txtErrorQue = findViewById(R.id.txtErrorQue);
                    String errorMsg = AddQuestionActivity.this.getResources().getString(R.string.alert_video_limit);
                    txtErrorQue.setText(errorMsg);
                } else {
                    ret = true;
                }
                break;
            case PHOTO:
                if (AppUtils.isNullOrEmpty(questionEdit.getText().toString())) {
                    findViewById(R.id.txtErrorQue).setVisibility(View.VISIBLE);
                    TextView txtErrorQue = findViewById(R.id.txtErrorQue);
                    String errorMsg = AddQuestionActivity.this.getResources().getString(R.string.alert_text_que);
                    txtErrorQue.setText(errorMsg);
                } else if (AppUtils.isNullOrEmpty(photoPath)) {
                    findViewById(R.id.txtErrorQue).setVisibility(View.VISIBLE);
                    TextView txtErrorQue = findViewById(R.id.txtErrorQue);
                    String errorMsg = AddQuestionActivity.this.getResources().getString(R.string.alert_photo_que);
                    txtErrorQue.setText(errorMsg);
                } else {
                    ret = true;
                }
                break;
            default:
                // Every QuestionType value has a case, so this branch is reached only if a new
                // type is added without validation.
                throw new RuntimeException("Unknown question type selected.");
        }
        if (ret) {
            findViewById(R.id.txtErrorQue).setVisibility(View.GONE);
        }
        return ret;
    }

    /**
     * Asks the server for the Q&A settings of the fixed artist id in the user's language. The
     * reply is stored in preferences in onResponse under settingsRequestId.
     */
    private void fetchQaSettings() {
        apiClient.setShowProgress(true);
        settingsRequestId = apiClient.sendRequest(RequestBuilder.buildArtistLanguageParams(188,
                prefs.getString("language_param", "english")), this, TAG, HttpMethod.POST, "user/getqasettings");
    }

    /**
     * Posts a text question with no media: one empty file entry, no thumbnail key, null width and
     * height, and the text price. A success reply is handled in onResponse, which finishes the
     * screen.
     */
    private void postTextQuestion() {
        JSONArray remoteFile = new JSONArray();
        remoteFile.put("");
        apiClient.setShowProgress(true);
        // Trimmed text is stripped of emoji and Java-escaped, exactly as in submitPost.
        String questionText = StringEscapeUtils.escapeJava(AppUtils.stripEmoji(questionEdit.getText().toString().trim()));
        textPostRequestId = apiClient.sendRequest(RequestBuilder.buildPostUploadParams("", remoteFile, questionText, "", questionTypeCode, "", postCategory, "", privacyType,
                prefs.getString("language_param", "english"), 0, "", receiptData, String.valueOf(qaSettings.getTextPrice()), 1,
                prefs.getInt("profile_id", 0),
                "", 188, null, null), this, TAG, HttpMethod.POST, "user/addpost");
    }

    /**
     * The photo file's remote name is passed as the thumbnail key, and videoRemoteName is null, so
     * submitPost records the id as a photo post. Double.parseDouble throws if the configured price
     * is null or not numeric.
     */
    private void submitPhotoQuestion() {
        submitPost(null, imageWidth, imageHeight, photoRemoteName, Double.parseDouble(qaSettings.getPhotoPrice()), questionTypeCode);
    }

    /**
     * Passes the video key, the thumbnail key and the video price. A success reply makes
     * onResponse start uploadVideo.
     */
    private void submitVideoQuestion() {
        submitPost(videoRemoteName, imageWidth, imageHeight, thumbRemoteName, Double.parseDouble(qaSettings.getVideoPrice()), questionTypeCode);
    }

    @Override
    public void onResponse(int requestId, String response) {
        try {
            if (AppUtils.isNullOrEmpty(response)) {
                return;
            }

            // Text and photo posts are complete once the server accepts them with status 1. The
            // result extra QAType is true for both.
            if (requestId == textPostRequestId || requestId == photoPostRequestId) {
                Log.d(TAG, "onSuccess: this is add question : " + response);
                LoginResponse r = new Gson().fromJson(response, LoginResponse.class);
                if (r != null && r.getStatus() == 1) {
                    // The paid chain is complete, so the state is reset and the next question
                    // needs a new purchase.
                    purchaseState = "";
                    Intent i = new Intent();
                    i.putExtra("QAType", true);
                    setResult(RESULT_OK, i);
                    finish();
                }
            } else if (requestId == videoPostRequestId) {
                LoginResponse r = new Gson().fromJson(response, LoginResponse.class);
                if (r != null && r.getStatus() == 1) {
                    // The post record exists now, so a failed video upload resumes at uploadVideo
                    // without posting again.
                    purchaseState = "api_called";
                    uploadVideo();
                }
            } else if (requestId == settingsRequestId) {
                LoginResponse r = new Gson().fromJson(response, LoginResponse.class);
                if (r != null && r.getStatus() == 0) {
                    // These values are stored for later openings. Toolbar title, visible types and
                    // prices are read from preferences in onCreate, before this reply can arrive,
                    // so the current screen still shows the values from the previous fetch.
                    prefs.edit().putInt("IsQa", r.getData().get(0).getIsQa()).apply();
                    prefs.edit().putString("QaType", r.getData().get(0).getQaType()).apply();
                    prefs.edit().putInt("QaName", r.getData().get(0).getQaName()).apply();

                    if (r.getData().size() > 0) {
                        prefs.edit().putString("QaInfo", new Gson().toJson(r.getData().get(0), QaSettings.class)).apply();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads a local file to the S3 "thumb" folder under the given key: the video thumbnail for a
     * video question, or the photo itself for a photo question. When the transfer completes, the
     * method marks "thumb_uploaded" and calls the submit step that uploadType selects.
     */
    public void uploadThumbnail(String thumbImagePath, String thumbRemoteName, UploadType uploadType) {
        if (AppUtils.isNullOrEmpty(thumbImagePath)) {
            postTextQuestion();
            return;
        }

        AppLogger.debug(TAG, "Thumb image upload started");
        // Credentials come from the Cognito identity pool whose id is cached in preferences.
        String poolId = prefs.getString("CognitoPoolId", "");
        if (credentialsProvider == null) {
            // Initialize the Amazon Cognito credentials provider
            credentialsProvider = new CognitoCachingCredentialsProvider(
                    getApplicationContext(),
                    poolId, /* Identity Pool ID */
                    AwsConfig.REGION /* Region */
            );
        }

        // Connection and socket timeouts are both 60 seconds (60 * 1000 ms).
        ClientConfiguration clientConfiguration = new ClientConfiguration();
        clientConfiguration.setConnectionTimeout(60 * 1000);
        clientConfiguration.setSocketTimeout(60 * 1000);
        final AmazonS3Client s3Client = new AmazonS3Client(credentialsProvider, clientConfiguration);
        s3Client.setRegion(Region.getRegion(AwsConfig.REGION));
        final TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());

        showLoadingDialog();
        if (AppUtils.isNullOrEmpty(thumbImagePath) || AppUtils.isNullOrEmpty(thumbRemoteName)) {
            return;
        }
        // The key prefix is the bucket name from preferences followed by a fixed folder path.
        final TransferObserver observer = transferUtility.upload(prefs.getString("BucketName", "") + "boom-188/thumb", thumbRemoteName, new File(thumbImagePath));
        observer.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                if (state.equals(TransferState.COMPLETED)) {
                    // The client is shut down once the transfer finishes, because each upload
                    // creates its own client.
                    s3Client.shutdown();
                    hideLoadingDialog();
                    AppLogger.debug(TAG, "Thumb image upload ended");
                    purchaseState = "thumb_uploaded";
                    if (uploadType == UploadType.VideoQuestion) {
                        submitVideoQuestion();
                    } else if (uploadType == UploadType.PhotoQuestion) {
                        submitPhotoQuestion();
                    }
                } else if (state.equals(TransferState.FAILED)) {
                    hideLoadingDialog();
                    s3Client.shutdown();
                    String message = getResources().getString(R.string.post_error);
                    AppUtils.showAlertDialog(AddQuestionActivity.this, "", message);
                } else if (state.equals(TransferState.PAUSED)) {
                    // A paused transfer is resumed by its id, so a pause never ends the chain.
                    transferUtility.resume(observer.getId());
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            }

            @Override
            public void onError(int id, Exception e) {
                AppLogger.debug(TAG, e.toString());
                hideLoadingDialog();
                s3Client.shutdown();
            }
        });
    }

    @Override
    public void onError(int requestId, String error) {
        if (requestId == textPostRequestId || requestId == videoPostRequestId || requestId == photoPostRequestId) {
            AppUtils.showAlertDialog(AddQuestionActivity.this, getString(R.string.error), error);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        charCountText.setText(String.valueOf(maxQuestionLength - s.length()));
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Uploads the chosen video to the S3 "postvideos" folder under videoRemoteName, the same name
     * already sent in the add-post request. It runs only after that request succeeded. It returns
     * at once if the path or the name is empty.
     */
    public void uploadVideo() {
        AppLogger.debug(TAG, "Video upload started");

        if (AppUtils.isNullOrEmpty(videoPath) || AppUtils.isNullOrEmpty(videoRemoteName)) {
            return;
        }

        String poolId = prefs.getString("CognitoPoolId", "");
        if (credentialsProvider == null) {
            // Initialize the Amazon Cognito credentials provider
            credentialsProvider = new CognitoCachingCredentialsProvider(
                    getApplicationContext(),
                    poolId, /* Identity Pool ID */
                    AwsConfig.REGION /* Region */
            );
        }

        ClientConfiguration clientConfiguration = new ClientConfiguration();
        clientConfiguration.setConnectionTimeout(60 * 1000);
        clientConfiguration.setSocketTimeout(60 * 1000);
        final AmazonS3Client s3Client = new AmazonS3Client(credentialsProvider, clientConfiguration);
        s3Client.setRegion(Region.getRegion(AwsConfig.REGION));
        final TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());

        showLoadingDialog();
        // Uses the same bucket prefix as the thumbnail upload, with the video folder instead of
        // the thumb folder.
        final TransferObserver observer = transferUtility.upload(prefs.getString("BucketName", "") + "boom-188/postvideos", videoRemoteName, new File(videoPath));
        observer.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                if (state.equals(TransferState.COMPLETED)) {
                    s3Client.shutdown();
                    hideLoadingDialog();
                    AppLogger.debug(TAG, "Video upload ended");
                    // The whole paid chain has finished, so the state is reset before closing.
                    purchaseState = "";
                    Intent i = new Intent();
                    // questionType is VIDEO on this path, so QAType is false here, unlike the true
                    // sent for text and photo posts.
                    i.putExtra("QAType", questionType == QuestionType.TEXT);
                    setResult(RESULT_OK, i);
                    finish();
                } else if (state.equals(TransferState.FAILED)) {
                    // The state stays "api_called", so Submit retries only the file upload.
                    hideLoadingDialog();
                    s3Client.shutdown();
                    String message = getResources().getString(R.string.post_error);
                    AppUtils.showAlertDialog(AddQuestionActivity.this, "", message);
                } else if (state.equals(TransferState.PAUSED)) {
                    transferUtility.resume(observer.getId());
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            }

            @Override
            public void onError(int id, Exception e) {
                AppLogger.debug(TAG, e.toString());
                hideLoadingDialog();
                s3Client.shutdown();
            }
        });
    }

    /**
     * Shown when Submit is tapped while logged out. The dialog cannot be dismissed by tapping
     * outside. Sign-in opens SplashActivity on top of this screen, and cancel just closes the
     * dialog.
     */
    public void showLoginDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setCancelable(false);
        builder.setMessage(R.string.login_alert);
        builder.setPositiveButton(R.string.signin,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent i = new Intent(AddQuestionActivity.this, SplashActivity.class);
                        startActivity(i);
                    }
                });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if (data == null) {
                    return;
                }
                try {
                    Uri uri = data.getData();
                    // FileUtils.getPath is tried first, and FileUtils.getFilePath is the fallback
                    // when it gives an empty path.
                    String outputfilepath = FileUtils.getPath(this, uri);
                    if (TextUtils.isEmpty(outputfilepath)) {
                        outputfilepath = FileUtils.getFilePath(this, uri);
                    }
                    if (!TextUtils.isEmpty(outputfilepath)) {
                        AppLogger.debug("", "outputFilePath :: " + outputfilepath);
                        // The extension is the text after the last dot, lowercased, so
                        // "/sd/clip.MP4" gives "mp4".
                        int i = outputfilepath.lastIndexOf(".");
                        String extension = outputfilepath.substring(i + 1).toLowerCase();
                        long timestamp = System.currentTimeMillis();
                        // For user 42 at millisecond time 123456 the key is "post_42_123456.mp4".
                        // The same timestamp is reused for the thumbnail key.
                        videoRemoteName = "post_"
                                + prefs.getInt("user_id", 0) + "_"
                                + timestamp + "." + extension;

                        videoPath = outputfilepath;

                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(this, uri);
                        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        retriever.release();
                        // The duration comes back as a millisecond string. Long.parseLong throws
                        // on a missing value, and the catch at the end of this branch then clears
                        // videoPath.
                        videoDurationMs = Long.parseLong(time);

                        // A clip of 46000 ms or more resets the picker UI. videoPath stays set, so
                        // Submit is blocked by validateInput's stricter 45000 ms check.
                        if (videoDurationMs >= 46 * 1000) {
                            findViewById(R.id.txtErrorQue).setVisibility(View.VISIBLE);
                            TextView txtErrorQue = findViewById(R.id.txtErrorQue);
                            String errorMsg = AddQuestionActivity.this.getResources().getString(R.string.alert_video_limit);
                            txtErrorQue.setText(errorMsg);
                            chooseVideoText.setText(getString(R.string.choose_video));
                            findViewById(R.id.ivVideo).setVisibility(View.VISIBLE);
                            videoThumbView.setVisibility(View.GONE);
                            return;
                        }

                        // A full-screen thumbnail is made from the file and saved as
                        // video_thumb.png. The file is then decoded with bounds only, to read its
                        // width and height without loading pixels.
                        Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                        if (bmThumbnail != null) {
                            videoThumbView.setImageBitmap(bmThumbnail);
                            String thumbOutPath = AppUtils.saveBitmap(AddQuestionActivity.this, bmThumbnail, "video_thumb.png");
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;                  //check size of image without blocking memory.
                            BitmapFactory.decodeFile(thumbOutPath, options);

                            imageHeight = String.valueOf(options.outHeight);
                            imageWidth = String.valueOf(options.outWidth);

                            findViewById(R.id.txtErrorQue).setVisibility(View.GONE);

                            thumbPath = thumbOutPath;
                            // The thumbnail key uses the saved file's extension and the video's
                            // timestamp, so it becomes "post_42_123456.png" for the example above.
                            i = thumbOutPath.lastIndexOf(".");
                            String ext = thumbOutPath.substring(i + 1).toLowerCase();
                            thumbRemoteName = "post_"
                                    + prefs.getInt("user_id", 0) + "_"
                                    + timestamp + "." + ext;

                            chooseVideoText.setText(videoRemoteName);
                            findViewById(R.id.ivVideo).setVisibility(View.GONE);
                            videoThumbView.setVisibility(View.VISIBLE);
                        } else {
                            // Without a thumbnail only a placeholder is shown, and thumbPath and
                            // thumbRemoteName keep their earlier values.
                            videoThumbView.setImageResource(R.drawable.album_photo_holder);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure in this branch clears videoPath, so validateInput asks for a
                    // video again.
                    videoPath = "";
                }
            } else if (requestCode == 2) {
                // Recorded videos follow the same steps as library videos, except that the
                // metadata read has its own try block.
                if (null != data) {
                    Uri uri = data.getData();
                    String outputfilepath = FileUtils.getPath(this, uri);
                    if (TextUtils.isEmpty(outputfilepath)) {
                        outputfilepath = FileUtils.getFilePath(this, uri);
                    }
                    if (!TextUtils.isEmpty(outputfilepath)) {
                        String extension = outputfilepath.substring(outputfilepath.lastIndexOf(".") + 1).toLowerCase();
                        long timestamp = System.currentTimeMillis();
                        videoRemoteName = "post_"
                                + prefs.getInt("user_id", 0) + "_"
                                + timestamp + "." + extension;
                        videoPath = outputfilepath;
                        AppLogger.debug("", "outputFilePath :: " + outputfilepath);

                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        try {
                            retriever.setDataSource(this, uri);
                            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            retriever.release();
                            videoDurationMs = Long.parseLong(time);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Unreadable, so Submit asks for a video again.
                            videoPath = "";
                            return;
                        }

                        if (videoDurationMs >= 46 * 1000) {
                            findViewById(R.id.txtErrorQue).setVisibility(View.VISIBLE);
                            TextView txtErrorQue = findViewById(R.id.txtErrorQue);
                            String errorMsg = AddQuestionActivity.this.getResources().getString(R.string.alert_video_limit);
                            txtErrorQue.setText(errorMsg);
                            chooseVideoText.setText(getString(R.string.choose_video));
                            findViewById(R.id.ivVideo).setVisibility(View.VISIBLE);
                            videoThumbView.setVisibility(View.GONE);
                            return;
                        }

                        Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                        if (bmThumbnail != null) {
                            videoThumbView.setImageBitmap(bmThumbnail);

                            String fileName = "video_thumb.png";
                            String thumbOutPath = AppUtils.saveBitmap(AddQuestionActivity.this, bmThumbnail, fileName);
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;                  //check size of image without blocking memory.
                            BitmapFactory.decodeFile(thumbOutPath, options);

                            imageHeight = String.valueOf(options.outHeight);
                            imageWidth = String.valueOf(options.outWidth);

                            findViewById(R.id.txtErrorQue).setVisibility(View.GONE);

                            thumbPath = thumbOutPath;
                            String ext = thumbOutPath.substring(thumbOutPath.lastIndexOf(".") + 1).toLowerCase();
                            thumbRemoteName = "post_"
                                    + prefs.getInt("user_id", 0) + "_"
                                    + timestamp + "." + ext;

                            chooseVideoText.setText(videoRemoteName);
                            findViewById(R.id.ivVideo).setVisibility(View.GONE);
                            videoThumbView.setVisibility(View.VISIBLE);
                        } else {
                            videoThumbView.setImageResource(R.drawable.album_photo_holder);
                        }
                    }
                }
            } else if (requestCode == 3) {
                // Any exception while reading the photo is logged to Crashlytics, and the earlier
                // photo values stay in place.
                try {
                    Uri uri = data.getData();
                    String outputfilepath = FileUtils.getPath(this, uri);
                    if (TextUtils.isEmpty(outputfilepath)) {
                        outputfilepath = FileUtils.getFilePath(this, uri);
                    }
                    if (outputfilepath != null) {
                        this.photoView.setImageURI(Uri.parse(outputfilepath));
                        findViewById(R.id.txtErrorQue).setVisibility(View.GONE);
                        // This path is what validateInput checks and what uploadThumbnail uploads
                        // for a photo question.
                        this.photoPath = outputfilepath;

                        String extension = AppUtils.getFileExtension(outputfilepath);

                        long time = System.currentTimeMillis();
                        // The name joins the millisecond time, a fixed suffix and whatever
                        // AppUtils.getFileExtension returns.
                        this.photoRemoteName = String.valueOf(time) + "_qa_photo_question" + extension;
                        choosePhotoText.setText(photoRemoteName);

                        // ImageUtils.getImageSize returns a map with "width" and "height" entries,
                        // which become the static size fields sent with the post.
                        HashMap<String, Integer> imageSize = ImageUtils.getImageSize(uri);
                        imageWidth = imageSize.get("width").toString();
                        imageHeight = imageSize.get("height").toString();
                    }

                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }

            } else {
                // Purchase results come back through this activity, so they are handed to the
                // billing processor, which then calls onProductPurchased.
                if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
                    AppLogger.debug(TAG, "Called");
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        findViewById(R.id.txtErrorQue).setVisibility(View.GONE);
        videoPath = "";
        switch (checkedId) {
            case R.id.rbTextQuestion:
                questionTypeCode = 1;
                questionType = QuestionType.TEXT;

                textRadio.setTextColor(Color.WHITE);
                photoRadio.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.text_hint_color));
                videoRadio.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.text_hint_color));

                // The note string is formatted with the price from qaSettings, so qaSettings must
                // be loaded before any button is checked.
                noteText.setText(String.format(getString(R.string.note_text), qaSettings.getTextPrice() + ""));
                findViewById(R.id.llVideo).setVisibility(View.GONE);
                findViewById(R.id.tvTip).setVisibility(View.GONE);
                questionEdit.setVisibility(View.VISIBLE);
                charCountText.setVisibility(View.VISIBLE);
                photoLayout.setVisibility(View.GONE);
                break;
            case R.id.rbVideoQuestion:
                questionTypeCode = 2;
                questionType = QuestionType.VIDEO;

                videoRadio.setTextColor(Color.WHITE);
                textRadio.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.text_hint_color));
                photoRadio.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.text_hint_color));

                noteText.setText(String.format(getString(R.string.note_video), qaSettings.getVideoPrice() + ""));
                findViewById(R.id.llVideo).setVisibility(View.VISIBLE);
                findViewById(R.id.tvTip).setVisibility(View.VISIBLE);
                questionEdit.setVisibility(View.GONE);
                charCountText.setVisibility(View.GONE);
                photoLayout.setVisibility(View.GONE);
                findViewById(R.id.ivVideo).setVisibility(View.VISIBLE);
                videoThumbView.setVisibility(View.GONE);
                chooseVideoText.setText(getString(R.string.choose_video));
                break;
            case R.id.rbPhotoQuestion:
                // A photo question is sent with code 1, the same code as text.
                questionTypeCode = 1;
                questionType = QuestionType.PHOTO;

                videoRadio.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.text_hint_color));
                textRadio.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.text_hint_color));
                photoRadio.setTextColor(Color.WHITE);

                // Photo uses the text note string with the photo price, and it shows the text box
                // without the character counter.
                noteText.setText(String.format(getString(R.string.note_text), qaSettings.getPhotoPrice() + ""));
                findViewById(R.id.llVideo).setVisibility(View.GONE);
                findViewById(R.id.tvTip).setVisibility(View.GONE);
                questionEdit.setVisibility(View.VISIBLE);
                charCountText.setVisibility(View.GONE);
                photoLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llVideo:
                showMediaPicker();
                break;
            case R.id.llPhoto:
                openCamera();
                break;
            case R.id.btnSubmit:
                // Submit needs a login first, then valid input, then initialized billing. Each
                // failed gate stops here without a purchase.
                if (prefs.getBoolean("isLogin", false)) {
                    if (validateInput()) {
                        if (!billingReady) {
                            return;
                        }
                        // The purchaseState value picks the next step. "" starts a purchase. Any
                        // later state resumes right after the last completed step. For example, a
                        // video whose add-post succeeded but whose upload failed is in
                        // "api_called", so only uploadVideo runs again.
                        switch (questionType) {
                            case TEXT:
                                if (purchaseState.equals("")) {
                                    // A purchase needs a product id from the settings. Without
                                    // one, an alert is shown and no purchase starts.
                                    if (!TextUtils.isEmpty(qaSettings.getTextProductId())) {
                                        billingProcessor.purchase(this, qaSettings.getTextProductId());
                                    } else {
                                        AppUtils.showAlertDialog(this, "", getString(R.string.invalid_productId));
                                    }
                                } else if (purchaseState.equals("purchased")) {
                                    // Text has only one step after the purchase, so no other
                                    // states apply to it.
                                    postTextQuestion();
                                }
                                break;
                            case VIDEO:
                                if (purchaseState.equals("")) {
                                    if (!TextUtils.isEmpty(qaSettings.getVideoProductId())) {
                                        billingProcessor.purchase(this, qaSettings.getVideoProductId());
                                    } else {
                                        AppUtils.showAlertDialog(this, "", getString(R.string.invalid_productId));
                                    }
                                } else if (purchaseState.equals("purchased")) {
                                    uploadThumbnail(thumbPath, thumbRemoteName, UploadType.VideoQuestion);
                                } else if (purchaseState.equals("thumb_uploaded")) {
                                    submitVideoQuestion();
                                } else if (purchaseState.equals("api_called")) {
                                    uploadVideo();
                                }
                                break;
                            case PHOTO:
                                if (purchaseState.equals("")) {
                                    if (!TextUtils.isEmpty(qaSettings.getPhotoProductId())) {
                                        billingProcessor.purchase(this, qaSettings.getPhotoProductId());
                                    } else {
                                        AppUtils.showAlertDialog(this, "", getString(R.string.invalid_productId));
                                    }
                                } else if (purchaseState.equals("purchased")) {
                                    // The photo itself is uploaded as the "thumbnail". After the
                                    // upload, only the add-post step remains.
                                    uploadThumbnail(photoPath, photoRemoteName, UploadType.PhotoQuestion);
                                } else if (purchaseState.equals("thumb_uploaded")) {
                                    submitPhotoQuestion();
                                }
                                break;
                            default:
                                throw new RuntimeException("Unknown selected question type.");
                        }
                    }
                } else {
                    showLoginDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_que_ans);

        prefs = PrefsHelper.getInstance(this).getPreferences();
        apiClient = RequestManager.getInstance();

        // The title comes from the "QaType" value stored by an earlier settings reply, with "Q&A"
        // when none is stored.
        setToolbarTitle(prefs.getString("QaType", "Q&A"));

        // A missing billing service only raises an alert. The screen stays open, and billingReady
        // never becomes true.
        if (!BillingProcessor.isIabServiceAvailable(this)) {
            AppUtils.showAlertDialog(this, "", "In-app billing service is unavailable, please upgrade Android Market/Play store");
        }
        billingProcessor = new BillingProcessor(this, "YOUR_BASE64_LICENSE_KEY", "YOUR_MERCHANT_ID", new BillingProcessor.IBillingHandler() {
            @Override
            public void onPurchaseHistoryRestored() {
                for (String sku : billingProcessor.listOwnedProducts())
                    AppLogger.info(TAG, "Owned Managed Product: " + sku);
                for (String sku : billingProcessor.listOwnedSubscriptions())
                    AppLogger.info(TAG, "Owned Subscription: " + sku);
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
                AppLogger.debug(TAG, error.toString());
            }

            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
                if (details != null) {
                    if (billingProcessor.consumePurchase(productId)) {
                        purchaseState = "purchased";

                        // The receipt has the shape {SKU, TRANSACTIONID, RECEIPTDATA: {SKU,
                        // TRANSACTIONID, TOKEN, TIME}}, and it is sent as a string with every post
                        // in this chain.
                        JSONObject receipt = new JSONObject();
                        JSONObject rd = new JSONObject();
                        try {
                            rd.put("SKU", details.productId);
                            rd.put("TRANSACTIONID", details.orderId);
                            rd.put("TOKEN", details.purchaseToken);
                            rd.put("TIME", details.purchaseTime);
                            receipt.put("SKU", details.productId);
                            receipt.put("TRANSACTIONID", details.orderId);
                            receipt.put("RECEIPTDATA", rd);
                            receiptData = receipt.toString();

                            // Validation runs again because the purchase finishes asynchronously.
                            // The chain then starts at the same step that Submit uses for the
                            // "purchased" state.
                            if (validateInput()) {
                                switch (questionType) {
                                    case TEXT:
                                        postTextQuestion();
                                        break;
                                    case VIDEO:
                                        uploadThumbnail(thumbPath, thumbRemoteName, UploadType.VideoQuestion);
                                        break;
                                    case PHOTO:
                                        uploadThumbnail(photoPath, photoRemoteName, UploadType.PhotoQuestion);
                                        break;
                                    default:
                                        throw new RuntimeException("Unknown selected question type.");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onBillingInitialized() {
                // From now on Submit may start purchases.
                billingReady = true;
            }
        });

        fetchQaSettings();

        // When nothing is cached, "{}" gives a QaSettings object with default field values instead
        // of null.
        qaSettings = new Gson().fromJson(prefs.getString("QaInfo", "{}"), QaSettings.class);
        questionType = QuestionType.TEXT;

        initViews();
    }

    @Override
    public void onDestroy() {
        // The billing processor is tied to this activity, so it is released before destruction.
        if (billingProcessor != null) {
            billingProcessor.release();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int messageId;
        switch (requestCode) {
            case 901:
                boolean permAccepted = true;
                for (int res : grantResults) {
                    if (res != PackageManager.PERMISSION_GRANTED) {
                        permAccepted = false;
                        break;
                    }
                }
                if (permAccepted) {
                    openVideoCapture();
                } else {
                    messageId = R.string.error_permission_camera_and_storage;
                    AppUtils.showToast(AddQuestionActivity.this, getString(messageId));
                }
                break;
            case 902:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openVideoGallery();
                } else {
                    messageId = R.string.error_permission_storage;
                    AppUtils.showToast(AddQuestionActivity.this, getString(messageId));
                }
                break;
            default:
                finish();

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        apiClient.addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        apiClient.removeListener(this);
    }

    /**
     * Question kinds offered on the form. Each one has its own validation rule and its own posting
     * chain.
     */
    enum QuestionType {TEXT, VIDEO, PHOTO}

    /**
     * Tells uploadThumbnail's completion handler whether to call submitVideoQuestion or
     * submitPhotoQuestion.
     */
    enum UploadType {VideoQuestion, PhotoQuestion}

    /**
     * Maps the starting-tab index passed in the intent to a question type: 0 is text, 1 is video,
     * 2 is photo.
     */
    enum Segment {
        QASegText(0),
        QASegVideo(1),
        QASegPhoto(2);

        int seg;

        Segment(int i) {
            this.seg = i;
        }

        /**
         * Any index outside 0 to 2 falls back to the text segment.
         */
        public static Segment getSegment(int value) {
            switch (value) {
                case 0:
                    return QASegText;
                case 1:
                    return QASegVideo;
                case 2:
                    return QASegPhoto;
                default:
                    return QASegText;
            }
        }

        public int getValue() {
            return seg;
        }
    }
}
