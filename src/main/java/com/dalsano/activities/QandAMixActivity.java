/*
 * Shows a question-and-answer message list and lets the user post a question as text, a photo or a
 * short video. Messages are fetched in pages through RequestManager, and onResponse matches each
 * returned request id against the id fields to choose the next step. For media, the picker dialog
 * starts a camera or gallery activity, onActivityResult records the local path, upload key and
 * dimensions and sets the readiness flags, and the send button uploads a file to S3 through
 * uploadThumbnail. Once that upload completes the question is posted; for a video, the post's
 * response then starts uploadVideo, which reloads the list when done. requestManager is assigned
 * in setupViews during onCreate, so it is set before onStart registers this activity as a
 * listener.
 */
package com.dalsano.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.appbeat.aletrevino.R;
import com.dalsano.adapter.ChatAdapter;
import com.dalsano.base.BaseActivity;
import com.dalsano.customcamera.CameraActivity;
import com.dalsano.logging.AppLogger;
import com.dalsano.model.ChatMessage;
import com.dalsano.model.MessageListResponse;
import com.dalsano.network.HttpMethod;
import com.dalsano.network.RequestManager;
import com.dalsano.network.ResponseListener;
import com.dalsano.request.RequestBuilder;
import com.dalsano.util.AppUtils;
import com.dalsano.util.AwsConfig;
import com.dalsano.util.FileUtils;
import com.dalsano.util.ImageUtils;
import com.dalsano.util.PrefsHelper;
import com.dalsano.widgets.CustomEditText;
import com.dalsano.widgets.TextViewtoolbar;
import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialIcons;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives server replies through ResponseListener and S3 upload events through TransferListener
 * callbacks, then moves one multi-step send along by changing the fields below.
 */
public class QandAMixActivity extends BaseActivity implements ResponseListener {

    /**
     * Passed to uploadThumbnail so that its completion callback knows which post request to send
     * after the upload finishes.
     */
    enum QuestionType {VideoQuestion, PhotoQuestion}

    /**
     * Static, so the list belongs to the class rather than to one screen instance; the adapter is
     * built over it, and onResponse refills it or prepends to it before notifying the adapter.
     */
    public static ArrayList<ChatMessage> messages = new ArrayList<>();
    public static ArrayList<ChatMessage> cachedMessages = new ArrayList<>();
    public static ArrayList<ChatMessage> backupMessages = new ArrayList<>();
    /**
     * Static and shared by the photo and video paths: whichever pick ran last sets them, and
     * sendPost reads them as the image width and height it sends.
     */
    private static String thumbWidth, thumbHeight;
    /**
     * Length of the selected video in milliseconds, read from its metadata and checked against the
     * 46000 ms limit in onActivityResult.
     */
    private static long videoDuration;
    @BindView(R.id.tvBack)
    ImageView tvBack;
    @BindView(R.id.tvTitle)
    TextViewtoolbar tvTitle;
    @BindView(R.id.btn_send)
    Button btnSend;
    @BindView(R.id.et_input)
    CustomEditText etInput;
    @BindView(R.id.rv_message)
    RecyclerView rvMessage;
    @BindView(R.id.ll_root)
    LinearLayout llRoot;
    @BindView(R.id.swip_layout)
    SwipyRefreshLayout swipLayout;
    @BindView(R.id.iv_attach)
    ImageButton ivAttach;
    private List<Object> items = new ArrayList<>();
    private String uploadState = "";
    private String chatMode = "mix";
    private SharedPreferences preferences = null;
    private RequestManager requestManager = null;
    private int questionsRequestId = -1;
    private int lastRequestId = -1;
    private boolean isReady = true;
    private boolean isBusy = false;
    private int page = 1;
    private boolean sending = false;
    /**
     * Created lazily on the first upload and then reused by both upload methods, while each upload
     * builds and shuts down its own S3 client.
     */
    private CognitoCachingCredentialsProvider credentialsProvider;//Cognito token
    /**
     * S3 key of the video thumbnail; it shares the video's name stem and differs only in
     * extension.
     */
    private String thumbFileName = "";
    private String videoFileName;// video file name
    /**
     * Local path of the thumbnail PNG saved from the video, uploaded by the send button's video
     * branch.
     */
    private String thumbPath = "";
    private String videoPath;// video local path
    private int videoPostType = 2;//2 - video post type, 1- image post type
    private int categoryId = 1;//post category
    private int postCategory = 4;
    /**
     * Ids returned by sendRequest; onResponse compares each incoming id with these to tell a text
     * post, a photo post and a video post apart.
     */
    private int postRequestId = -2;
    private int textPostRequestId = -1;
    private int thumbRequestId = -1;
    private String tagText = "";
    private String photoFileName;
    private String photoPath;
    private String lastItemId = "0";
    /**
     * hasPhoto and hasVideo record which kind of media was picked last, and the Ready flags record
     * that its path, key and size are filled in; the send button needs both before it uploads.
     */
    private boolean hasPhoto = false;
    private boolean hasVideo = false;
    private boolean photoReady = false;
    private boolean videoReady = false;
    private ChatAdapter chatAdapter;

    /**
     * Builds the add-post request shared by photo and video questions. Null URL, width or height
     * become one-element arrays holding an empty string, and the crop factor is sent as text, so
     * 100.0 becomes "100.0". The returned id goes to textPostRequestId when postVideoUrl is null
     * (photo) and to thumbRequestId otherwise, so onResponse either reloads the list or starts the
     * video upload.
     */
    private void sendPost(String postVideoUrl,
                          String imageWidth,
                          String imageHeight,
                          String thumbImageUrl,
                          double crop_factor,
                          int vptype) {
        JSONArray postVideoUrlArray = new JSONArray();
        if (postVideoUrl != null) {
            postVideoUrlArray.put(postVideoUrl);
        } else {
            postVideoUrlArray.put("");
        }
        JSONArray imageWidthArray = new JSONArray();
        imageWidthArray.put(imageWidth == null ? "" : imageWidth);

        JSONArray imageHeightArray = new JSONArray();
        imageHeightArray.put(imageHeight == null ? "" : imageHeight);


        requestManager.setShowProgress(true);
        // The input is read here, after the upload has finished, so it holds whatever the field
        // contains at that moment; emoji are stripped and escapeJava turns quotes, backslashes and
        // newlines into escape sequences.
        String inputField = StringEscapeUtils.escapeJava(AppUtils.stripEmoji(etInput.getText().toString().trim()));
        HashMap<String, String> params = RequestBuilder.buildPostUploadParams(
                "",
                postVideoUrlArray,
                inputField,
                "",
                vptype,
                "",
                postCategory,
                thumbImageUrl,
                categoryId,
                preferences.getString("language_param", "english"),
                0,
                "",
                tagText,
                String.valueOf(crop_factor),
                1,
                preferences.getInt("profile_id", 0),
                "",
                188,
                imageWidthArray,
                imageHeightArray);

        int postAddRequestId = requestManager.sendRequest(params, QandAMixActivity.this, "QandAMixActivity", HttpMethod.POST, "user/addpost");

        if (postVideoUrl == null) {//if is photo type post
            textPostRequestId = postAddRequestId;
        } else {//if is video type post
            thumbRequestId = postAddRequestId;
            Log.d("QandAMixActivity", "get request id " + postAddRequestId);
        }
    }

    /**
     * Requests the current page of messages; isBusy only controls the progress display, true for
     * the first load and post-send reloads and false for pulls that show the swipe indicator
     * instead.
     */
    private void loadQuestions(boolean isBusy) {
        requestManager.setShowProgress(isBusy);
        // The stored id lets onResponse and onError recognise this reply; a later call overwrites
        // it, so only the latest list request is matched.
        questionsRequestId = requestManager.sendRequest(
                RequestBuilder.buildQAListParams(preferences.getInt("user_id", 0),
                        188, 3,
                        preferences.getString("language_param", "english"), preferences.getInt("profile_id", 0), page, lastItemId),
                QandAMixActivity.this, "QandAMixActivity", HttpMethod.POST, "user/questionanswerlistapi3");
    }

    /**
     * Offers four sources: the two image buttons open CameraActivity with request code 3, and the
     * two video buttons use request codes 2 (camera) and 1 (gallery) once the needed permissions
     * are granted.
     */
    private void showPickerDialog() {
        final Dialog dialog = new Dialog(this, R.style.AppTheme_Dialog);
        dialog.setContentView(R.layout.dialog_pickerall);
        Button btnCamera = dialog.findViewById(R.id.btnCamera);
        Button btnGallery = dialog.findViewById(R.id.btnGallery);
        Button btnCameraVideo = dialog.findViewById(R.id.btnCameraVideo);
        Button btnGalleyVideo = dialog.findViewById(R.id.btnGalleryVideo);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);

        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentImageCapture = new Intent(QandAMixActivity.this, CameraActivity.class);
                intentImageCapture.putExtra("TakeImageFrom_KEY", "TakeImageFromCamera");
                startActivityForResult(intentImageCapture, 3);
                dialog.dismiss();
            }
        });
        btnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentImageCapture = new Intent(QandAMixActivity.this, CameraActivity.class);
                intentImageCapture.putExtra("TakeImageFrom_KEY", "TakeImageFromGallery");
                startActivityForResult(intentImageCapture, 3);
                dialog.dismiss();
            }
        });
        btnCameraVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Recording needs both camera and storage permission; if either is missing both
                // are requested together under code 901 and nothing is launched now.
                int perm = ContextCompat.checkSelfPermission(QandAMixActivity.this, android.Manifest.permission.CAMERA);
                int storagePerm = ContextCompat.checkSelfPermission(QandAMixActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (perm == PackageManager.PERMISSION_GRANTED && storagePerm == PackageManager.PERMISSION_GRANTED) {
                    captureVideo(); // We have permission, go ahead and use camera.
                } else {
                    ActivityCompat.requestPermissions(QandAMixActivity.this, new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            901); // we do not have permission.
                }
            }
        });
        btnGalleyVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Gallery video needs only storage permission, requested under code 902 when
                // missing.
                if (ContextCompat.checkSelfPermission(QandAMixActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    pickVideo();
                } else {
                    ActivityCompat.requestPermissions(QandAMixActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            902); // we do not have permission.
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The recorder is limited to 45 seconds; EXTRA_DURATION_LIMIT is in seconds, while the later
     * check uses milliseconds, so 46000 leaves a small margin.
     */
    private void captureVideo() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        int VIDEO_DURATION = 45;
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, VIDEO_DURATION);
        // Without an app that handles the capture intent, nothing is started and no error is
        // shown.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 2);
        }
    }

    /**
     * Before KitKat the plain pick action is used; from KitKat on the document picker with
     * CATEGORY_OPENABLE is used, so the result is a URI that can be opened. Both ask for local
     * files only and end in request code 1.
     */
    private void pickVideo() {
        Intent intent = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_PICK);
            intent.setType("video/*");
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            intent.setType("video/*");
        }
        startActivityForResult(intent, 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qand_amix);
        ButterKnife.bind(this);
        setupViews();
        setupRecyclerView();
    }

    /**
     * The activity is registered with the shared RequestManager only between onStart and onStop.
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

    /**
     * Besides the toolbar, this gets the preferences and the request manager and then starts the
     * first load, so both must be set before loadQuestions runs.
     */
    private void setupViews() {
        tvBack.setImageDrawable(new
                IconDrawable(this, MaterialIcons.md_keyboard_backspace)
                .colorRes(R.color.navIconsColor)
                .actionBarSize());
        tvTitle.setText(getResources().getString(R.string.QandA_hint_mix_title));
        preferences = PrefsHelper.getInstance(QandAMixActivity.this).getPreferences();
        requestManager = RequestManager.getInstance();
        loadQuestions(true);
        // A pull from the top asks for the next page number, and a pull from the other edge starts
        // again at page 1. For example, with page at 1 a top pull requests page 2; if that fails,
        // onError lowers it back to 1.
        swipLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    page++;
                } else {
                    page = 1;
                }
                loadQuestions(false);
            }
        });
    }

    /**
     * Builds the adapter over the static messages list in "mix" mode; fixed size is set because
     * the list size changes but the view's own size does not.
     */
    private void setupRecyclerView() {
        chatAdapter = new ChatAdapter(QandAMixActivity.this, messages, chatMode);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rvMessage.setLayoutManager(manager);
        rvMessage.setHasFixedSize(true);
        rvMessage.setAdapter(chatAdapter);
    }

    /**
     * Send text post
     */
    private void sendTextPost() {
        // Text-only question: an empty URL array, post type 1, no thumbnail, crop factor or size
        // arrays. Its id goes to postRequestId, whose response reloads the list.
        JSONArray postVideoUrlArray = new JSONArray();
        postVideoUrlArray.put("");

        requestManager.setShowProgress(true);
        String inputField = StringEscapeUtils.escapeJava(AppUtils.stripEmoji(etInput.getText().toString().trim()));
        HashMap<String, String> params = RequestBuilder.buildPostUploadParams(
                "",
                postVideoUrlArray,
                inputField,
                "",
                1,
                "",
                postCategory,
                "",
                categoryId,
                preferences.getString("language_param", "english"),
                0,
                "",
                tagText,
                "",
                1,
                preferences.getInt("profile_id", 0),
                "",
                188,
                null,
                null);

        postRequestId = requestManager.sendRequest(params, QandAMixActivity.this, "QandAMixActivity", HttpMethod.POST, "user/addpost");
    }

    /**
     * Send video post
     */
    private void sendVideoPost() {
        // Sent after the thumbnail upload completes; the video file itself is uploaded only once
        // the response to this post arrives.
        sendPost(videoFileName, thumbWidth, thumbHeight, thumbFileName, 100.0, videoPostType);
    }

    /**
     * Send photo post
     */
    private void sendPhotoPost() {
        // A photo question sends no video URL, so sendPost files its id under textPostRequestId;
        // the photo key goes in the thumbnail field.
        sendPost(null, thumbWidth, thumbHeight, photoFileName, 100.0, 1);
    }

    /**
     * Checks run in order: list reply, then video-post reply, then text or photo post reply; any
     * other id is ignored. The media flags are cleared at the end only for a list reply with
     * messages and for text or photo post replies.
     */
    @Override
    public void onResponse(int requestId, String response) {
        try {
            if (requestId == questionsRequestId) {
                // An empty body leaves the list and the swipe indicator unchanged.
                if (AppUtils.isNullOrEmpty(response)) return;
                MessageListResponse messageListResponse = new Gson().fromJson(response, MessageListResponse.class);
                if (messageListResponse != null && messageListResponse.getMessages().size() > 0) {
                    // Page 1 replaces the whole list and reverses it so the reply's first message
                    // is shown last, then scrolls to the end.
                    if (page == 1) {
                        messages.clear();
                        messages.addAll(messageListResponse.getMessages());
                        Collections.reverse(messages);
                        rvMessage.smoothScrollToPosition(messages.size() - 1);
                        chatAdapter.notifyDataSetChanged();
                        swipLayout.setRefreshing(false);
                        ivAttach.setImageResource(R.drawable.attach);
                        etInput.setText("");
                        videoReady = false;
                    } else {
                        // Any other page is reversed the same way and inserted at index 0, so it
                        // appears above the rows already shown and the scroll position is left
                        // alone.
                        Collections.reverse(messageListResponse.getMessages());
                        messages.addAll(0, messageListResponse.getMessages());
                        for (int i = 0; i < messageListResponse.getMessages().size(); i++) {
                            Log.e("-->>", i + " ----->> " + "msg " + messageListResponse.getMessages().get(i).getMessage());
                        }
                        chatAdapter.notifyDataSetChanged();
                        swipLayout.setRefreshing(false);
                        ivAttach.setImageResource(R.drawable.attach);
                        etInput.setText("");
                        videoReady = false;
                    }
                } else {
                    Toast.makeText(this, "No more data available", Toast.LENGTH_SHORT).show();
                    swipLayout.setRefreshing(false);
                    return;
                }
            } else if (requestId == thumbRequestId) {
                uploadVideo();
                ivAttach.setImageResource(R.drawable.attach);
                etInput.setText("");
                videoReady = false;
                return;
            } else if (requestId == postRequestId || requestId == textPostRequestId) {
                loadQuestions(true);
                ivAttach.setImageResource(R.drawable.attach);
                etInput.setText("");
            } else {
                return;
            }
            photoReady = hasPhoto = hasVideo = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads filePath under the key thumbFileName, then sends the video or photo post chosen by
     * type when the transfer completes. An empty path falls back to a text post. The key parameter
     * hides the field of the same name.
     */
    public void uploadThumbnail(String filePath, String thumbFileName, QuestionType type) {
        if (AppUtils.isNullOrEmpty(filePath)) {
            sendTextPost();
            return;
        }
        AppLogger.debug("QandAMixActivity", "Thumb image upload started");
        String CognitoPoolId = preferences.getString("CognitoPoolId", "");

        if (credentialsProvider == null) {
            // The Cognito pool id is read from preferences; the provider is built only once and
            // kept in the field.
            credentialsProvider = new CognitoCachingCredentialsProvider(getApplicationContext(), CognitoPoolId, AwsConfig.REGION);
        }
        // Connect and socket timeouts are 60 * 1000 ms, that is 60 seconds.
        ClientConfiguration clientConfiguration = new ClientConfiguration();
        clientConfiguration.setConnectionTimeout(60 * 1000); // Set Timeout
        clientConfiguration.setSocketTimeout(60 * 1000); // Set Timeout

        final AmazonS3Client s3Client = new AmazonS3Client(credentialsProvider, clientConfiguration);  // To access to S3 storage
        s3Client.setRegion(Region.getRegion(AwsConfig.REGION));

        final TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext()); // To upload file to S3

        showLoadingDialog();
        // The upload starts only when the key is non-empty too; the target bucket path is the
        // stored bucket name followed by the thumb folder.
        if (!AppUtils.isNullOrEmpty(filePath) && !AppUtils.isNullOrEmpty(thumbFileName)) {
            final TransferObserver observer = transferUtility.upload(preferences.getString("BucketName", "") + "boom-188/thumb", thumbFileName, new File(filePath));
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

                }

                @Override
                public void onStateChanged(int id, TransferState transferState) {
                    // The client is shut down on each final state (completed, failed, error); a
                    // paused transfer is resumed under the same observer id instead.
                    if (transferState.equals(TransferState.COMPLETED)) {
                        s3Client.shutdown();
                        hideLoadingDialog();
                        AppLogger.debug("QandAMixActivity", "Thumb image upload ended");
                        uploadState = "thumb_uploaded";
                        // A video post, like a photo post, is sent once its thumbnail is stored.
                        if (type == QuestionType.VideoQuestion) {
                            sendVideoPost();
                        } else if (type == QuestionType.PhotoQuestion) {
                            sendPhotoPost();
                        }
                    } else if (transferState.equals(TransferState.FAILED)) {
                        hideLoadingDialog();
                        s3Client.shutdown();
                        AppUtils.showAlertDialog(QandAMixActivity.this, "", getResources().getString(R.string.post_error));
                    } else if (transferState.equals(TransferState.PAUSED)) {
                        transferUtility.resume(observer.getId());
                    }
                }

                @Override
                public void onError(int id, Exception e) {
                    AppLogger.debug("QandAMixActivity", e.toString());
                    hideLoadingDialog();
                    s3Client.shutdown();
                }
            });
        }
    }

    @Override
    public void onError(int requestId, String errorResponse) {
        // Only a failed list request changes the page and the swipe indicator; other failures just
        // clear the sending flag below.
        if (requestId == questionsRequestId) {
            // A failed older page is asked for again by the next pull.
            if (page > 1) page--;
            swipLayout.setRefreshing(false);
            AppUtils.showAlertDialog(QandAMixActivity.this, getString(R.string.error), errorResponse);
        }
        sending = false;
    }

    /**
     * Uploads the picked video under videoFileName to the postvideos folder; it is called after
     * the video post reply, and returns without any dialog when the path or key is empty.
     */
    public void uploadVideo() {
        AppLogger.debug("QandAMixActivity", "Video upload started");
        Log.d("QandAMixActivity", "uploadVideo: " + videoPath);
        if (AppUtils.isNullOrEmpty(videoPath) || AppUtils.isNullOrEmpty(videoFileName)) return;

        String CognitoPoolId = preferences.getString("CognitoPoolId", "");
        if (credentialsProvider == null)
            credentialsProvider = new CognitoCachingCredentialsProvider(getApplicationContext(), CognitoPoolId, AwsConfig.REGION);

        ClientConfiguration clientConfiguration = new ClientConfiguration();
        clientConfiguration.setConnectionTimeout(60 * 1000); // Set Timeout
        clientConfiguration.setSocketTimeout(60 * 1000); // Set Timeout

        final AmazonS3Client s3Client = new AmazonS3Client(credentialsProvider, clientConfiguration);  // To access to S3 storage
        s3Client.setRegion(Region.getRegion(AwsConfig.REGION));

        TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext()); // To upload file to S3
        showLoadingDialog();
        final TransferObserver observer = transferUtility.upload(preferences.getString("BucketName", "") + "boom-188/postvideos", videoFileName, new File(videoPath));
        observer.setTransferListener(new TransferListener() {
            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

            }

            @Override
            public void onStateChanged(int id, TransferState transferState) {
                if (transferState.equals(TransferState.COMPLETED)) {
                    s3Client.shutdown();
                    hideLoadingDialog();

                    AppLogger.debug("QandAMixActivity", "Video upload ended");
                    // Once the video is stored, the list is reloaded with the progress display.
                    loadQuestions(true);
                    Toast.makeText(QandAMixActivity.this, "Video Uploaded", Toast.LENGTH_SHORT).show();
                } else if (transferState.equals(TransferState.FAILED)) {
                    hideLoadingDialog();
                    s3Client.shutdown();
                    AppUtils.showAlertDialog(QandAMixActivity.this, "", getResources().getString(R.string.post_error));
                } else if (transferState.equals(TransferState.PAUSED)) {
                    transferUtility.resume(observer.getId());
                }
            }

            @Override
            public void onError(int id, Exception e) {
                AppLogger.debug("QandAMixActivity", e.toString());
                hideLoadingDialog();
                s3Client.shutdown();
                AppUtils.showAlertDialog(QandAMixActivity.this, "", getResources().getString(R.string.post_error));
            }
        });
    }

    /**
     * Request code 1 is a gallery video, 2 a recorded video and 3 an image from CameraActivity;
     * the video cases check length and make a thumbnail, the image case only records path and
     * size.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed picks are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: // video picked from gallery
                    if (null == intent) return;
                    try {
                        Uri videoUri = intent.getData();
                        // The path is looked up in two ways; if both give nothing, the pick is
                        // dropped and no flags change.
                        String path = FileUtils.getPath(this, videoUri);
                        if (TextUtils.isEmpty(path)) {
                            path = FileUtils.getFilePath(this, videoUri);
                        }

                        if (TextUtils.isEmpty(path)) return;

                        AppLogger.debug("", "outputFilePath :: " + path);

                        // The key is "post_", the user id, an underscore, the time in milliseconds
                        // and the extension; for user 42, time 1234 and "/clip.MP4" it is
                        // "post_42_1234.mp4". With no dot, lastIndexOf gives -1 and the whole path
                        // is used.
                        final String extention = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
                        final long timeStamp = System.currentTimeMillis();
                        this.videoFileName = "post_" + preferences.getInt("user_id", 0) + "_" + timeStamp + "." + extention;
                        this.videoPath = path;
                        // Ready again only once this video has its thumbnail.
                        videoReady = false;

                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(QandAMixActivity.this, videoUri);
                        String durationString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        retriever.release();
                        // A missing duration makes parseLong throw, and the catch below ends
                        // handling; the file name and path set above are kept, not ready to send.
                        videoDuration = Long.parseLong(durationString);
                        // Durations of 46000 ms or more are rejected: 45500 passes and 46000 does
                        // not. The path and key stay set but videoReady stays false, so the send
                        // button shows a message.
                        if (videoDuration >= 46000) {
                            return;
                        }

                        // If no thumbnail can be made, the bitmap is null and the video stays not
                        // ready.
                        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(this.videoPath,
                                MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);

                        if (bitmap != null) {
                            // The thumbnail is saved as a PNG and decoded with inJustDecodeBounds,
                            // which reads only its width and height without loading the pixels.
                            String thumbPathName = AppUtils.saveBitmap(QandAMixActivity.this, bitmap, "video_thumb.png");
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(thumbPathName, options);
                            thumbHeight = String.valueOf(options.outHeight);
                            thumbWidth = String.valueOf(options.outWidth);

                            this.thumbPath = thumbPathName;
                            // The thumbnail key reuses the video's stem and time, so for the
                            // example above it becomes "post_42_1234.png".
                            String thumbExtension = thumbPathName.substring(thumbPathName.lastIndexOf(".") + 1).toLowerCase();
                            this.thumbFileName = "post_" + preferences.getInt("user_id", 0) + "_" + timeStamp + "." + thumbExtension;
                            Glide.with(this).load(bitmap).into(ivAttach);
                            // Setting hasVideo and clearing hasPhoto makes the send button take
                            // only the video branch.
                            hasPhoto = false;
                            hasVideo = true;
                            videoReady = true;
                            Log.d("QandAMixActivity", "onActivityResult: video path gallery" + this.thumbPath);
                        }

                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                    break;
                case 2: // video recorded with the camera
                    // Same steps as the gallery case, but the metadata read has its own try so
                    // that a failure returns before the length check.
                    if (intent != null) {
                        Uri selectedUri = intent.getData();
                        String selectedPath = FileUtils.getPath(this, selectedUri);
                        if (TextUtils.isEmpty(selectedPath)) {
                            selectedPath = FileUtils.getFilePath(QandAMixActivity.this, selectedUri);
                        }

                        if (TextUtils.isEmpty(selectedPath)) return;

                        String ext = selectedPath.substring(selectedPath.lastIndexOf(".") + 1).toLowerCase();
                        final long timeStamp = System.currentTimeMillis();
                        this.videoFileName = "post_" + preferences.getInt("user_id", 0) + "_" + timeStamp + "." + ext;
                        this.videoPath = selectedPath;
                        videoReady = false;
                        AppLogger.debug("", "outputFilePath :: " + selectedPath);

                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        try {
                            retriever.setDataSource(QandAMixActivity.this, selectedUri);
                            String durationString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            retriever.release();
                            // A missing duration makes parseLong throw here too, and the catch
                            // ends handling.
                            videoDuration = Long.parseLong(durationString);
                        } catch (Exception exp) {
                            exp.printStackTrace();
                            return;
                        }
                        if (videoDuration >= 46000) {
                            return;
                        }

                        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(this.videoPath,
                                MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);

                        if (bitmap != null) {
                            String thumbPathName = AppUtils.saveBitmap(QandAMixActivity.this, bitmap, "video_thumb.png");
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(thumbPathName, options);
                            thumbHeight = String.valueOf(options.outHeight);
                            thumbWidth = String.valueOf(options.outWidth);

                            this.thumbPath = thumbPathName;

                            String thumbExtension = thumbPathName.substring(thumbPathName.lastIndexOf(".") + 1).toLowerCase();
                            this.thumbFileName = "post_" + preferences.getInt("user_id", 0) + "_" + timeStamp + "." + thumbExtension;

                            Glide.with(this).load(bitmap).into(ivAttach);
                            hasPhoto = false;
                            hasVideo = true;
                            videoReady = true;

                            Log.d("QandAMixActivity", "onActivityResult: video path" + this.thumbPath);
                        }

                    }
                    break;

                // The intent is used without a null check; any exception here, including a null
                // intent, is caught, logged to Crashlytics and leaves the flags unchanged.
                case 3: // image from the camera screen
                    try {
                        Uri data = intent.getData();
                        String selectedPath = FileUtils.getPath(this, data);
                        if (TextUtils.isEmpty(selectedPath)) {
                            selectedPath = FileUtils.getFilePath(QandAMixActivity.this, data);
                        }

                        if (selectedPath == null) {
                            return;
                        }

                        this.photoPath = selectedPath;
                        final long timeStamp = System.currentTimeMillis();
                        // The photo key is the time in milliseconds, "_qa_photo_question" and the
                        // extension returned by AppUtils, joined with no separator added here.
                        String localFileName = timeStamp + "_qa_photo_question";
                        String extension = AppUtils.getFileExtension(selectedPath);
                        this.photoFileName = localFileName + extension;

                        // The image size is read from the URI and fills the shared thumbWidth and
                        // thumbHeight that sendPhotoPost sends.
                        HashMap<String, Integer> map = ImageUtils.getImageSize(data);

                        thumbWidth = map.get("width").toString();
                        thumbHeight = map.get("height").toString();
                        Log.d("QandAMixActivity", "onActivityResult: path" + photoFileName);
                        // The preview is set from the local path, and hasPhoto with photoReady
                        // mark a photo as the media to send.
                        ivAttach.setImageURI(Uri.parse(photoPath));
                        hasPhoto = true;
                        hasVideo = false;
                        photoReady = true;
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * One handler for the three bound views: back, attach (opens the picker) and send.
     */
    @OnClick({R.id.tvBack, R.id.iv_attach, R.id.btn_send})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvBack:
                onBackPressed();
                break;
            case R.id.iv_attach:
                showPickerDialog();
                break;
            case R.id.btn_send:
                // The same strip-and-escape as sendPost is used only to see if there is text;
                // input that is blank or only emoji counts as empty.
                String text = StringEscapeUtils.escapeJava(AppUtils.stripEmoji(etInput.getText().toString().trim()));
                // With no text and no ready media nothing is sent.
                if (text.isEmpty() && !photoReady && !videoReady) {
                    Toast.makeText(this, "Please add question", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A text post goes out only when no media is ready; when media is ready, the text
                // goes with the media post instead.
                if (!text.isEmpty() && !photoReady && !videoReady) {
                    page = 1;
                    sendTextPost();
                }
                // Each pick sets one of hasPhoto or hasVideo and clears the other. A flag can stay
                // set after a later pick fails, for example a second video that is too long, and
                // then the matching message is shown instead of an upload.
                if (hasPhoto) {
                    if (photoReady) {
                        page = 1;
                        uploadThumbnail(photoPath, photoFileName, QuestionType.PhotoQuestion);
                    } else {
                        Toast.makeText(this, "Please select the image", Toast.LENGTH_SHORT).show();
                    }
                }
                // For video, the thumbnail is uploaded first; the post and then the video file
                // follow through the upload callback and onResponse.
                if (hasVideo) {
                    if (videoReady) {
                        page = 1;
                        uploadThumbnail(thumbPath, thumbFileName, QuestionType.VideoQuestion);
                    } else {
                        Toast.makeText(this, "Please select the image", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }
}
