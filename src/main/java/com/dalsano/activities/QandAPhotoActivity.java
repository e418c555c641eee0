/*
 * Runs a screen where the user attaches a photo, pays for a photo message through in-app billing
 * when their balance is zero, uploads the image to S3 and posts it as a question, and shows the
 * question and answer history as a paged chat list. Tapping the arrow starts the chain: purchase
 * flow, purchaseListener, validatePurchase, onResponse, submitQuestion, uploadThumbnail,
 * postPhotoMessage, addPost, and a final onResponse that consumes the purchase and reloads page 1.
 * All network replies come through onResponse and onError, which tell requests apart by the ids
 * kept in the *RequestId fields. The message lists and image size fields are static, so they are
 * shared by every instance of this activity and outlive any one of them.
 */
package com.dalsano.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.dalsano.request.RequestBuilder;
import com.dalsano.base.BaseActivity;
import com.dalsano.billing.BillingBroadcastReceiver;
import com.dalsano.billing.BillingHelper;
import com.dalsano.billing.BillingInventory;
import com.dalsano.billing.BillingResult;
import com.dalsano.billing.Purchase;
import com.dalsano.customcamera.CameraActivity;
import com.dalsano.keyboard.KeyboardHelper;
import com.dalsano.logging.AppLogger;
import com.dalsano.model.ChatMessage;
import com.dalsano.model.MessageListResponse;
import com.dalsano.model.PurchaseValidation;
import com.dalsano.model.QaSettings;
import com.dalsano.network.HttpMethod;
import com.dalsano.network.RequestManager;
import com.dalsano.network.ResponseListener;
import com.dalsano.util.AppSettings;
import com.dalsano.util.AppUtils;
import com.dalsano.util.AwsConfig;
import com.dalsano.util.FileUtils;
import com.dalsano.util.ImageUtils;
import com.dalsano.util.PrefsHelper;
import com.dalsano.widgets.EditTextBold;
import com.dalsano.widgets.TextViewBoldTwo;
import com.dalsano.widgets.TextViewSemiBoldTwo;
import com.dalsano.widgets.TextViewtoolbar;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with RequestManager only between onStart and onStop, and acts as the billing
 * broadcast listener so it can query inventory again when notified.
 */
public class QandAPhotoActivity extends BaseActivity implements
		ResponseListener, BillingBroadcastReceiver.BroadcastListener {

	@BindView(R.id.et_input)
	EditTextBold etInput;
	private ChatAdapter chatAdapter;
	/**
	 * Backing list handed to ChatAdapter; it is refilled in place rather than replaced, so the
	 * adapter keeps seeing the same list object.
	 */
	public static ArrayList<ChatMessage> messages = new ArrayList<>();
	/**
	 * Scratch lists used only while merging an older page in front of the loaded messages in
	 * onResponse.
	 */
	public static ArrayList<ChatMessage> pageMessages = new ArrayList<>();
	public static ArrayList<ChatMessage> tempMessages = new ArrayList<>();
	private CognitoCachingCredentialsProvider credentialsProvider;
	@BindView(R.id.iv_arrow)
	ImageView ivArrow;
	private KeyboardHelper keyboardHelper;
	private String photoFileName;
	/**
	 * Nothing in this class reads or writes this list after it is created.
	 */
	private List<Object> pendingItems = new ArrayList<>();
	@BindView(R.id.iv_camera)
	ImageButton ivCamera;
	private String imagePath;
	@BindView(R.id.swip_layout)
	com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout swipLayout;
	@BindView(R.id.ll_bottom)
	LinearLayout llBottom;
	/**
	 * Set as strings in onActivityResult from the picked image's size and read by
	 * postPhotoMessage; being static, they keep the last picked photo's size across instances.
	 */
	private static String imageWidth,imageHeight;
	private String messageType = "photo";
	private AppSettings appSession;
	/**
	 * True only after a photo was picked; submitQuestion throws if it is false, and a finished
	 * post sets it back to false.
	 */
	private boolean hasPhoto = false;
	private SharedPreferences prefs = null;
	private RequestManager requestManager = null;
	/**
	 * The request ids start at -1 so onResponse and onError only match a request once sendRequest
	 * has returned its id.
	 */
	private int questionListRequestId=-1;
	private int thumbRequestId=-1;
	private int postRequestId = -1;
	private boolean isFirstLoad = true;
	private boolean isRefreshing = false;
	/**
	 * Set true when an owned photo purchase is found at billing setup; onResponse uses it to
	 * choose between onPurchaseFailed and onPurchaseSucceeded after validation.
	 */
	private boolean purchaseVerified = false;
	@BindView(R.id.rv_message)
	RecyclerView rvMessage;
	/**
	 * Page 1 replaces the list; higher pages are older history added in front. A top swipe raises
	 * it, and any other swipe direction resets it to 1.
	 */
	private int pageNumber = 1;
	@BindView(R.id.txt_bottom)
	TextViewBoldTwo txtBottom;
	@BindView(R.id.tvBack)
	ImageView tvBack;
	@BindView(R.id.tvTitle)
	TextViewtoolbar tvTitle;

	@BindView(R.id.tvTitlePurchase)
	TextViewSemiBoldTwo tvTitlePurchase;

	@BindView(R.id.ll_root)
	LinearLayout llRoot;

	@BindView(R.id.ll_top)
	LinearLayout llTop;

	private boolean isRequesting = false;

	private int questionType = 1;
	private int userType = 1;
	private int messageCategory = 4;
	private int failedRequestId = -2;
	private int validateRequestId;

	// in app Purchase
	private Purchase pendingPurchase;
	private String thumbUrl = "";
	private String thumbUploadState = "";
	private String pageSize = "3";
	private int maxMessages =   25;
	private BillingHelper billingHelper;
	BillingBroadcastReceiver billingReceiver;

	/**
	 * Runs after billing setup finishes, or after a broadcast, and looks for an owned purchase of
	 * the SKU stored under photoSkuList. A purchase is only taken up when its developer payload is
	 * "package", the same payload the purchase flow sends, and it is then validated with the
	 * server.
	 */
	BillingHelper.QueryInventoryListener inventoryListener = new BillingHelper.QueryInventoryListener() {
		@Override
		public void onQueryInventoryFinished(BillingResult result, BillingInventory inventory) {
			Log.d("QandADetailsActivity", "Query inventory finished.");
			// The null check covers a reply arriving after onDestroy has disposed the helper.
			if (billingHelper == null || result.isFailure()) {
				AppUtils.showAlertDialog(QandAPhotoActivity.this,
						getString(R.string.error),
						getString(R.string.generic_server_down));
				return;
			}

			Log.d("QandADetailsActivity", "Query inventory was successful.");

			// Check for an owned photo purchase and verify its developer payload.
			Purchase purchase = inventory.getPurchase(appSession
					.getString("photoSkuList"));

			if ((purchase != null)&&isPackagePayload(purchase)) {
				purchaseVerified = true;
				pendingPurchase = purchase;
				validatePurchase(purchase);
			}
		}
	};


	/**
	 * Sends the user/addpost request. The thumb URL, width and height each become a one-element
	 * JSON array, with null turned into "". The price goes as String.valueOf(double), so 100 from
	 * postPhotoMessage is sent as "100.0".
	 */
	private void addPost(String thumbUrl, String width,String height, String timeStamp,
			double price, int postType) {
		JSONArray postImages = new JSONArray();
		if (thumbUrl == null) {
			postImages.put("");
		} else {
			postImages.put(thumbUrl);
		}

		JSONArray imageWidth = new JSONArray();
		if (width == null) {
			imageWidth.put("");
		} else {
			imageWidth.put(width);
		}

		JSONArray imageHeight = new JSONArray();
		if (height == null) {
			imageHeight.put("");
		} else {
			imageHeight.put(height);
		}

		requestManager.setShowProgress(true);
		String videoPath = "";
		// The typed text is trimmed, emoji are stripped, then it is Java-escaped, so a line break
		// in the input is sent as the two characters backslash and n.
		String postText = StringEscapeUtils.escapeJava(
				AppUtils.stripEmoji(etInput.getText().toString().trim()));
		String imageUrl = "";
		String message_alert_type="";
		String text_question_cost="";

		// The thumbUrl passed in here is the field this.thumbUrl, not the parameter of the same
		// name; the parameter only reaches the request through postImages.
		HashMap<String, String> params = RequestBuilder.buildPostUploadParams(imageUrl, postImages,
				postText,videoPath,
				postType,"", messageCategory ,
				timeStamp, userType, prefs.getString("language_param","english"), 0,message_alert_type,this.thumbUrl,
				String.valueOf(price), 1, prefs.getInt(
						"profile_id", 0),text_question_cost,188,imageWidth,imageHeight);

		int requestId = requestManager.sendRequest(params, this,
				"QandADetailsActivity", HttpMethod.POST, "user/addpost");
		// The id is kept only when no thumb URL was given, which is the case for every call from
		// postPhotoMessage; that is what lets onResponse recognise the finished post.
		if (thumbUrl == null) {
			this.postRequestId = requestId;
		}
	}


	/**
	 * Requests one page of the history for the page held in pageNumber, with pageSize as the
	 * count; the reply is handled in the questionListRequestId branch of onResponse.
	 */
	private void loadQuestionList(boolean showLoading) {
		requestManager.setShowProgress(showLoading);
		HashMap<String, String> params = RequestBuilder.buildQAListParams(prefs.getInt("user_id", 0),
				188 , 3,
				prefs.getString("language_param","english"), prefs.getInt(
						"profile_id", 0), pageNumber,pageSize);
		this.questionListRequestId = requestManager.sendRequest(params, this,
				"QandADetailsActivity",HttpMethod.POST, "user/questionanswerlistapi3");
	}


	/**
	 * Asks the server to validate the purchase's SKU and token; the reply is handled in the
	 * validateRequestId branch of onResponse.
	 */
	private void validatePurchase(Purchase purchase) {
		requestManager.setShowProgress(true);
		HashMap<String, String> params = RequestBuilder.buildProductPurchaseParams(
				purchase.getSku(), purchase.getToken(), 2);
		this.validateRequestId = requestManager.sendRequest(params, this, "",
				HttpMethod.POST, "user/validateandroidiap");
	}


	private void setupViews() {

		Drawable drawable = new IconDrawable(this,
				MaterialIcons.md_keyboard_backspace)
				.colorRes(R.color.navIconsColor).actionBarSize();
		tvBack.setImageDrawable(drawable);
		tvTitle.setText(getResources().getString(
				R.string.toolbar_photo_message));
		// A zero balance shows the purchase heading with the photo price read from the stored
		// messageJson settings; any other value shows the remaining balance instead.
		if (appSession.getInt("photoMessage") == 0) {
			String messageJson = appSession.getString("messageJson");
			QaSettings qaSettings = new Gson().fromJson(messageJson,
					QaSettings.class);
			tvTitlePurchase.setText(getString(R.string.QandA_purchase_head) +
					" $" + qaSettings.getPhotoPrice());
		} else {
			tvTitlePurchase.setText("Message Balance: "
					+ appSession.getInt("photoMessage"));
		}

		// Returning false lets the touch still reach the text field, so focus and the keyboard
		// behave as usual while the arrow image changes.
		etInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				ivArrow.setImageResource(R.drawable.arrowtwo);
				return false;
			}
		});
		// prefs and requestManager are first set here, so setupViews must run before any request
		// is sent, and onCreate must run before onStart registers the listener.
		prefs = PrefsHelper.getInstance(this).getPreferences();
		requestManager = RequestManager.getInstance();
		loadQuestionList(true);
		InputMethodManager inputManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		keyboardHelper = new KeyboardHelper(llRoot, inputManager);
		keyboardHelper.setKeyboardListener(new KeyboardHelper.KeyboardListener() {
			@Override
			public void onKeyboardOpened() {
				// Keyboard callbacks are posted to the main looper because they change views.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						txtBottom.setVisibility(View.VISIBLE);
						ivArrow.setImageResource(R.drawable.arrowone);
					}
				});
			}

			@Override
			public void onKeyboardClosed() {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						txtBottom.setVisibility(View.GONE);
					}
				});
			}
		});

		swipLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(SwipyRefreshLayoutDirection direction) {
				// Pulling from the top loads the next older page, while a pull from the bottom
				// starts over at page 1. For example, after two top pulls pageNumber is 3, and a
				// bottom pull makes it 1 again.
				if (direction == SwipyRefreshLayoutDirection.TOP) {
					pageNumber++;
				} else {
					pageNumber = 1;
				}
				loadQuestionList(false);
			}
		});
	}


	/**
	 * The adapter wraps the shared static messages list, so later changes to that list only show
	 * once notifyDataSetChanged is called.
	 */
	private void setupChatList() {
		chatAdapter = new ChatAdapter(this, messages,messageType);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

		rvMessage.setLayoutManager(linearLayoutManager);
		rvMessage.setHasFixedSize(true);
		rvMessage.setAdapter(chatAdapter);
	}

	/**
	 * Called once the image upload finishes. It uses photoFileName as the post timestamp, so the
	 * post carries the same name as the uploaded object.
	 */
	private void postPhotoMessage() {
		addPost(null, imageWidth,imageHeight, photoFileName,100,questionType);
	}


	/**
	 * Request code 3 is the code onActivityResult checks to take the picked image.
	 */
	private void openCamera() {
		Intent cameraIntent = new Intent(this,
				CameraActivity.class);
		if (Build.VERSION.SDK_INT >= 15) {
			AppUtils.showImageSourceDialog(this, cameraIntent, 3);
		} else {
			startActivityForResult(cameraIntent, 3);
		}
	}

	private void setupBilling() {
		Log.d("QandADetailsActivity", "Creating IAB helper.");
		billingHelper = new BillingHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");

		billingHelper.enableDebugLogging(true);

		Log.d("QandADetailsActivity", "Starting setup.");

		// Inventory is only queried after setup reports success and the helper still exists, since
		// onDestroy may already have disposed it.
		billingHelper
				.startSetup(new BillingHelper.SetupFinishedListener() {
					@Override
					public void onSetupFinished(BillingResult result) {
						Log.d("QandADetailsActivity", "Setup finished.");
						if (!result.isSuccess())
							return;
						if (billingHelper == null)
							return;
						try {
							billingHelper.queryInventoryAsync(inventoryListener);
						} catch (BillingHelper.BillingException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Even this failure path sets photoPurchased to true, so the next tap on the arrow skips the
	 * purchase flow and goes straight to submitQuestion.
	 */
	private void onPurchaseFailed() {
		purchaseVerified = false;
		appSession.putBoolean("photoPurchased", true);

		String message = getString(R.string.failed_iap_message).replace("###", "photo");

		AppUtils.showAlertDialog(this, getString(R.string.failed_iap),
				message);
	}

	private void onPurchaseSucceeded() {
		appSession.putBoolean("photoPurchased", true);
		submitQuestion();
	}

	/**
	 * Resets to page 1 so the reload after the post shows the newest messages, then starts the
	 * upload; the post itself is only sent once the upload completes.
	 */
	private void submitQuestion() {
		if (!hasPhoto)
			throw new RuntimeException(
					"QA Photo: Photo Image should be added first.");
		pageNumber = 1;
		uploadThumbnail(imagePath, photoFileName, QuestionType.PhotoQuestion);
	}

	/**
	 * Handles a successful response of a network request.
	 */
	@Override
	public void onResponse(int requestId, String response) {
		// Any exception while parsing or updating views is caught and only printed, so a malformed
		// reply leaves the screen unchanged.
		try {
			if (requestId == validateRequestId) {
				if (!AppUtils.isNullOrEmpty(response)) {
					PurchaseValidation validation = new Gson().fromJson(
							response, PurchaseValidation.class);
					// A status of 1 means the purchase was accepted; whether that leads to success
					// or failure depends on purchaseVerified, which only the inventory check sets.
					if (validation.getStatus() == 1) {
						if (purchaseVerified) {
							onPurchaseFailed();
						} else {
							onPurchaseSucceeded();
						}
						return;
					} else {
						AppUtils.showAlertDialog(this,
								getString(R.string.error),
								getString(R.string.iap_unverified));
						return;
					}
				} else {
					AppUtils.showAlertDialog(this,
							getString(R.string.error),
							getString(R.string.generic_server_down));

				}

			} else if (requestId == questionListRequestId) {
				if (!AppUtils.isNullOrEmpty(response)) {
					MessageListResponse postList = new Gson().fromJson(response,
							MessageListResponse.class);
					Log.e("---Photo", "-*-*-> " + response);
					if (postList != null && postList.getMessages().size() > 0) {
						// Page 1 replaces the list, reverses it and scrolls to the last item. An
						// empty page never reaches this branch, so the index size minus one is at
						// least 0.
						if (pageNumber == 1) {
							messages.clear();
							messages.addAll(postList.getMessages());
							Collections.reverse(messages);
							rvMessage.smoothScrollToPosition(messages.size() - 1);
							chatAdapter.notifyDataSetChanged();
							swipLayout.setRefreshing(false);
						} else {
							// Older pages are reversed and placed ahead of the loaded messages.
							// For example, with [d, e] shown and page 2 replying [a, b, c], the
							// list becomes [c, b, a, d, e].
							this.pageMessages.clear();
							this.pageMessages.addAll(postList.getMessages());
							Collections.reverse(this.pageMessages);
							this.tempMessages.clear();
							this.tempMessages.addAll(messages);
							this.messages.clear();
							this.messages.addAll(this.pageMessages);
							this.pageMessages.clear();
							this.messages.addAll(this.tempMessages);
							chatAdapter.notifyDataSetChanged();
							swipLayout.setRefreshing(false);
						}
					} else {
						Toast.makeText(this, "No more data available", Toast.LENGTH_SHORT).show();
						swipLayout.setRefreshing(false);
					}
				}
			}else if ((requestId == failedRequestId || requestId == postRequestId) && !AppUtils.isNullOrEmpty(response)){
				appSession.putBoolean("photoPurchased", false);
				billingHelper.consumeAsync(pendingPurchase, consumeListener);
				pageNumber = 1;
				loadQuestionList(true);
				etInput.setText("");
				ivCamera.setImageResource(R.drawable.camera_active_icon);
				hasPhoto = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Clears the pending purchase and the purchased flag only when consumption succeeded for the
	 * photo SKU; otherwise photoPurchased stays as it was.
	 */
	private BillingHelper.ConsumeListener consumeListener = new BillingHelper.ConsumeListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, BillingResult result) {
			String skuItem = appSession.getString("photoSkuList");
			if (result.isSuccess() && purchase.getSku().equals(skuItem)) {
				pendingPurchase = null;
				appSession.putBoolean("photoPurchased", false);
			}
		}
	};

	/**
	 * Hides the keyboard using the window token of whichever view has focus; with no focused view
	 * there is nothing to do, and any exception is ignored.
	 */
	public void hideKeyboard(Activity activity) {
		try {
			View view = activity.getCurrentFocus();
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
		}
	}

	enum QuestionType {
		VideoQuestion, PhotoQuestion
	}

	/**
	 * Uploads the image at filePath to S3 under the key timeStamp, using Cognito credentials that
	 * are created once and reused on later uploads. A new S3 client with 60-second connect and
	 * socket timeouts (60 * 1000 ms) is built for each upload and shut down when the upload
	 * completes, fails or errors. When a photo upload completes, the post request is sent.
	 */
	public void uploadThumbnail(final String filePath, final String timeStamp,
			final QuestionType type) {
		AppLogger.log("QandADetailsActivity", "Thumb image upload started");
		String poolID = prefs.getString("CognitoPoolId", "");
		if (credentialsProvider == null) {
			credentialsProvider = new CognitoCachingCredentialsProvider(
					getApplicationContext(), poolID,
					AwsConfig.REGION);
		}
		ClientConfiguration clientConf = new ClientConfiguration();
		clientConf.setConnectionTimeout(60 * 1000);
		clientConf.setSocketTimeout(60 * 1000);

		final AmazonS3Client s3Client = new AmazonS3Client(
				credentialsProvider, clientConf);
		s3Client.setRegion(Region.getRegion(AwsConfig.REGION));

		final TransferUtility transferUtility = new TransferUtility(s3Client,
				getApplicationContext());
		this.showLoadingDialog();
		if (!AppUtils.isNullOrEmpty(filePath) && !AppUtils.isNullOrEmpty(timeStamp)) {
			String bucketName = prefs.getString("BucketName", "");
			// The bucket path is the stored BucketName with "boom-188/thumb" added to the end, and
			// the object key is the timestamped file name.
			final TransferObserver observer = transferUtility.upload(bucketName
					+ "boom-188/thumb", timeStamp, new File(
					filePath));
			observer.setTransferListener(new TransferListener() {

				@Override
				public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
				}

				@Override
				public void onStateChanged(int id, TransferState state) {
					if (state.equals(TransferState.COMPLETED)) {
						s3Client.shutdown();
						hideLoadingDialog();
						AppLogger.log("QandADetailsActivity",
								"Thumb image upload ended");
						thumbUploadState = "thumb_uploaded";
						if (type == QuestionType.VideoQuestion) {
							return;
						} else if (type == QuestionType.PhotoQuestion) {
							QandAPhotoActivity.this.postPhotoMessage();
						}

					} else if (state.equals(TransferState.FAILED)) {
						hideLoadingDialog();
						s3Client.shutdown();
						AppUtils.showAlertDialog(QandAPhotoActivity.this,"",getResources().getString(R.string.post_error));

					} else if (state.equals(TransferState.PAUSED)) {
						// A paused transfer is resumed right away, so the loading dialog stays up
						// until the upload completes, fails or errors.
						transferUtility.resume(observer.getId());
					}
				}

				@Override
				public void onError(int id, Exception ex) {
					AppLogger.log("QandADetailsActivity", ex.toString());
					hideLoadingDialog();
					s3Client.shutdown();
				}
			});
		}
	}

	/**
	 * Accepts a purchase only when its developer payload equals "package", the string passed to
	 * launchPurchaseFlow in onClick.
	 */
	boolean isPackagePayload(Purchase purchase) {
		String payload = purchase.getDeveloperPayload();
		Log.d("QandADetailsActivity", "payload : " + payload);
		if (payload.equals("package")) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Only list and validation failures show an alert; a list failure also stops the refresh
	 * spinner. isRequesting is cleared for every failed request.
	 */
	@Override
	public void onError(int requestId, String error) {
		if (requestId == questionListRequestId) {
			swipLayout.setRefreshing(false);
			AppUtils.showAlertDialog(this,
					getString(R.string.error), error);
		} else if (requestId == validateRequestId) {
			AppUtils.showAlertDialog(this,
					getString(R.string.error),
					getString(R.string.generic_server_down));
		}
		isRequesting = false;
	}


	public boolean onBackClicked() {
		return false;
	}

	/**
	 * A billing broadcast triggers a new inventory query, which goes through inventoryListener
	 * just like the first query after setup.
	 */
	@Override
	public void onBroadcastReceived() {
		Log.d("QandADetailsActivity", "Received broadcast notification. Querying inventory.");
		try {
			billingHelper.queryInventoryAsync(inventoryListener);
		} catch (BillingHelper.BillingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles two sources: request code 3 carries the picked image, and 10001 is the purchase flow
	 * started in onClick, which is handed to the billing helper.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 3) {
			try {
				Uri uri = data.getData();
				// FileUtils.getFilePath is tried only when getPath gives an empty result; if both
				// give null, no photo is recorded and hasPhoto stays as it was.
				String imgPath = FileUtils.getPath(this, uri);

				if (TextUtils.isEmpty(imgPath)) {
					imgPath = FileUtils.getFilePath(this, uri);
				}
				if (imgPath != null) {
					ivCamera.setImageURI(Uri.parse(imgPath));
					imagePath = imgPath;
					// The name is the current time in milliseconds, then "_qa_photo_question",
					// then whatever getFileExtension returns. It serves both as the S3 object key
					// and as the post timestamp.
					photoFileName = String.valueOf(System.currentTimeMillis())
							+ "_qa_photo_question"
							+ AppUtils.getFileExtension(imgPath);
					HashMap<String, Integer> dimen = ImageUtils.getImageSize(uri);
					imageWidth = dimen.get("width").toString();
					imageHeight = dimen.get("height").toString();
					hasPhoto = true;
				}

			} catch (Exception e) {
				// Failures while reading the picked image are reported to Crashlytics and leave
				// the previous photo state unchanged.
				Crashlytics.logException(e);
				e.printStackTrace();
			}

		}
		// Pass on the activity result to the helper for handling
		if (requestCode == 10001) {
			Log.d("QandADetailsActivity", "onActivityResult(" + requestCode + ","
					+ resultCode + "," + data);
			if (billingHelper == null)
				return;
			// When the helper handles the result, its purchaseListener runs. When it does not, the
			// result is passed to the superclass a second time.
			if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
				// not handled, so handle it ourselves (here's where you'd
				// perform any handling of activity results not related to in-app
				// billing...
				super.onActivityResult(requestCode, resultCode, data);
			} else {
				if (resultCode == Activity.RESULT_OK) {

					Log.e("QandADetailsActivity", "onActivityResult handled by IABUtil. -------->>>>  "
							+ data.getExtras());

					try {
						new Purchase(
								"ITEM_TYPE_SUBS",
								data.getExtras()
										.get("INAPP_PURCHASE_DATA")
										.toString(),
								data.getExtras()
										.get("INAPP_DATA_SIGNATURE")
										.toString());
						prefs.getInt("user_id", 0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * ButterKnife routes clicks on the back button, camera button and send arrow here.
	 */
	@OnClick({R.id.tvBack, R.id.iv_camera, R.id.iv_arrow})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tvBack:
				onBackPressed();
				break;

			case R.id.iv_camera:
				openCamera();
				break;
			case R.id.iv_arrow:
				hideKeyboard(this);
				// Sending needs a picked photo. Only a zero photo balance leads anywhere: with no
				// purchase yet it launches the purchase flow, otherwise it submits directly. A
				// non-zero balance does nothing here.
				if (!hasPhoto) {
					Toast.makeText(this, "Please add a photo.",
							Toast.LENGTH_LONG).show();
				} else {
					if (appSession.getInt("photoMessage") == 0) {
						if (!appSession.getBoolean("photoPurchased")) {
							try {
								String skuItem = appSession
										.getString("photoSkuList");
								billingHelper.launchPurchaseFlow(QandAPhotoActivity.this, skuItem, 10001,
										purchaseListener, "package");
							} catch (BillingHelper.BillingException | IllegalStateException e) {
								e.printStackTrace();
							}
						} else {
							submitQuestion();
						}

					}

				}
				break;
		}
	}

	/**
	 * The order matters: views are bound before setupViews uses them, appSession is created before
	 * billing and views read it, and setupChatList creates the adapter that onResponse later
	 * notifies.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qand_aphoto);
		ButterKnife.bind(this);
		appSession = new AppSettings(this);
		setupBilling();

		setupViews();
		setupChatList();
	}

	/**
	 * The billing helper is disposed and set to null, which is what the null checks in the billing
	 * callbacks test for.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		keyboardHelper.release();
		if (billingReceiver != null) {
			unregisterReceiver(billingReceiver);
		}
		Log.d("QandADetailsActivity", "Destroying helper.");
		if (billingHelper != null) {
			billingHelper.dispose();
			billingHelper = null;
		}
	}

	/**
	 * The activity listens for request results only while started; onStop removes it as a listener
	 * again.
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
	 * Receives the result of the purchase flow. It ignores failures and purchases whose payload is
	 * not "package", and only a purchase of the photo SKU is kept as pendingPurchase and sent for
	 * server validation.
	 */
	public BillingHelper.PurchaseFinishedListener purchaseListener = new BillingHelper.PurchaseFinishedListener() {
		@Override
		public void onPurchaseFinished(BillingResult result, Purchase purchase) {
			Log.d("QandADetailsActivity", "Purchase finished: " + result + ", purchase: "
					+ purchase);
			if (billingHelper == null)
				return;
			if (result.isFailure()) {
				return;
			}

			if (!isPackagePayload(purchase)) {
				Log.d("QandADetailsActivity", "verifyDeveloperPayload(purchase): "
						+ isPackagePayload(purchase));
				return;
			}

			Log.d(
					"QandADetailsActivity",
					"Photo Purchase successful.");

			String photoSKU = appSession
					.getString("photoSkuList");

			if (result.isSuccess()) {
				if (purchase.getSku()
						.equals(photoSKU)) {
					pendingPurchase = purchase;
					validatePurchase(purchase);
					return;
				}

			}
		}
	};

}
