/*
 * Runs a screen where the user records or picks a short video, pays for it through in-app billing
 * when they have no message balance, uploads it to S3 and posts it, and shows a paged chat list of
 * earlier video messages. Network replies all arrive in onResponse and onError, which tell them
 * apart by the request id each send returned. Billing runs through BillingHelper: a purchase is
 * checked with the server, then the video and its thumbnail are uploaded, then the post is sent,
 * and a successful post consumes the purchase and reloads the list. The "videoPurchased" flag in
 * AppSettings records a paid but unused purchase across these steps. The message lists are static
 * and shared with the adapter, so refilling them and calling notifyDataSetChanged is how the list
 * view updates.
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
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.appbeat.aletrevino.R;
import com.dalsano.adapter.ChatAdapter;
import com.dalsano.base.BaseActivity;
import com.dalsano.billing.BillingBroadcastReceiver;
import com.dalsano.billing.BillingHelper;
import com.dalsano.billing.BillingInventory;
import com.dalsano.billing.BillingResult;
import com.dalsano.billing.Purchase;
import com.dalsano.logging.AppLogger;
import com.dalsano.model.ChatMessage;
import com.dalsano.model.MessageListResponse;
import com.dalsano.model.PurchaseValidation;
import com.dalsano.model.QaSettings;
import com.dalsano.network.HttpMethod;
import com.dalsano.network.RequestManager;
import com.dalsano.network.ResponseListener;
import com.dalsano.request.RequestBuilder;
import com.dalsano.util.AppSettings;
import com.dalsano.util.AppUtils;
import com.dalsano.util.AwsConfig;
import com.dalsano.util.FileUtils;
import com.dalsano.util.PrefsHelper;
import com.dalsano.widgets.TextViewBold;
import com.dalsano.widgets.TextViewBoldTwo;
import com.dalsano.widgets.TextViewSemiBoldTwo;
import com.dalsano.widgets.TextViewtoolbar;
import com.google.gson.Gson;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialIcons;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Receives RequestManager replies as a ResponseListener, and billing broadcasts as a
 * BroadcastListener, which lead to a new inventory query.
 */
public class QandAVideoActivity extends BaseActivity implements ResponseListener,
		BillingBroadcastReceiver.BroadcastListener
{
	@BindView(R.id.ll_top) LinearLayout llTop;
	@BindView(R.id.txt_bottom) TextViewBoldTwo txtBottom;
	@BindView(R.id.tvBack) ImageView tvBack;
	@BindView(R.id.tvTitle) TextViewtoolbar tvTitle;
	@BindView(R.id.tvTitlePurchase) TextViewSemiBoldTwo tvTitlePurchase;
	@BindView(R.id.iv_arrowup) ImageButton ivArrowup;
	@BindView(R.id.txt_cancel) TextView txtCancel;
	@BindView(R.id.txt_send) TextView txtSend;
	@BindView(R.id.rv_message) RecyclerView rvMessage;
	@BindView(R.id.ll_video) LinearLayout llVideo;
	@BindView(R.id.ll_bottom) LinearLayout llBottom;
	@BindView(R.id.ll_root) LinearLayout llRoot;
	@BindView(R.id.iv_video) ImageButton ivVideo;
	@BindView(R.id.txt_recordVideo) TextViewBold txtRecordVideo;
	@BindView(R.id.iv_videoThumb) ImageView ivVideoThumb;
	@BindView(R.id.iv_play) ImageView ivPlay;
	@BindView(R.id.swip_layout) SwipyRefreshLayout swipLayout;
	@BindView(R.id.fl_video) FrameLayout flVideo;

	/**
	 * Set in setupViews, so setupViews must run before onStart registers this activity as a
	 * listener.
	 */
	private RequestManager networkManager;
	/**
	 * Starts at -1 so no reply matches this branch before the first request is sent.
	 */
	private int questionListRequestId = -1;
	private int postRequestId = -1;

	private SharedPreferences sharedPrefs = null;
	/**
	 * The page requested from the server; 1 is the newest page, and each pull from the top asks
	 * for the next older page.
	 */
	private int pageNumber = 1;
	/**
	 * The list the adapter shows; it is changed in place, never replaced, so the adapter keeps the
	 * same reference.
	 */
	public static ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
	public static ArrayList<ChatMessage> savedMessages = new ArrayList<ChatMessage>();
	public static ArrayList<ChatMessage> pageMessages = new ArrayList<ChatMessage>();
	private ChatAdapter chatAdapter;

	private Animation slideInUpAnimation;
	private Animation slideInDownAnimation;
	/**
	 * True means the next tap on the arrow opens the video panel; each tap flips it.
	 */
	private boolean videoPanelVisible = true;
	private String mediaType = "video";
	private CognitoCachingCredentialsProvider credentialsProvider;
	private String uploadFileName;
	private String videoFilePath;
	private String localVideoPath;
	/**
	 * Built from the same user id and timestamp as uploadFileName, so the thumbnail and video keys
	 * differ only in extension.
	 */
	private String thumbFileName = "";
	private String thumbPath = "";
	private int postType = 2;
	private int postSubType = 1;
	private int displayType = 4;
	private String captionText = "";
	private static String videoWidth;
	private String questionType = "2";
	private static String videoHeight;
	private static long videoDurationMs;
	private int billingType = 3;
	private BillingHelper billingHelper;
	private Purchase videoPurchase;
	private AppSettings appSettings;
	private int validateRequestId;
	BillingBroadcastReceiver broadcastReceiver;
	/**
	 * Set only when the startup inventory query finds an unconsumed purchase, and cleared in
	 * showPurchaseFailed.
	 */
	private boolean purchasePending;

	/**
	 * Any exception from parsing or handling a reply is caught and printed, so a malformed reply
	 * leaves the screen as it was.
	 */
	@Override public void onResponse(int requestId, String responseString)
	{
		try
		{
			// validateRequestId is checked first; it starts at 0, while the other two ids start at
			// -1.
			if (requestId == validateRequestId)
			{
				if (!AppUtils.isNullOrEmpty(responseString))
				{
					Gson gson = new Gson();
					PurchaseValidation purchaseValidation = gson.fromJson(responseString,
							PurchaseValidation.class);
					if (purchaseValidation.getStatus() == 1)
					{
						// A purchase found by the inventory query goes to showPurchaseFailed even
						// when the server accepts it; a purchase from the send button goes on to
						// upload.
						if (purchasePending)
						{
							showPurchaseFailed();
						} else
						{
							onPurchaseVerified();
						}
					} else
					{
						AppUtils.showAlertDialog(this, getString(R.string.error),
								getString(R.string.iap_unverified));
					}
				} else
				{
					AppUtils.showAlertDialog(this, getString(R.string.error),
							getString(R.string.generic_server_down));
				}
			} else if (requestId == questionListRequestId)
			{
				if (!AppUtils.isNullOrEmpty(responseString))
				{
					Gson gson = new Gson();

					MessageListResponse res = gson.fromJson(responseString, MessageListResponse.class);
					// An empty page means the list has no older messages, so only a toast is shown
					// and the spinner stops.
					if (res != null && res.getMessages().size() > 0)
					{
						// Page 1 replaces the whole list; any later page is put in front of the
						// list.
						if (pageNumber == 1)
						{
							Log.d("QandADetailsActivity", "video responce ======?? : " + responseString);
							messages.clear();
							messages.addAll(res.getMessages());
							// Reversing puts the last item of the reply at index 0, so the reply's
							// first item ends up at the bottom.
							Collections.reverse(messages);
							for (int i = 0; i < res.getMessages().size(); i++)
							{
								Log.e("--->>>", i + " Video : " + res.getMessages().get(i).getVideoUrl());
							}
							// Scrolls to the last index, which after the reverse is the first item
							// of the reply.
							rvMessage.smoothScrollToPosition(messages.size() - 1);
							chatAdapter.notifyDataSetChanged();
							swipLayout.setRefreshing(false);

							Log.d("QandADetailsActivity", "this is condition-------->> ");

						} else
						{
							// Older page: put it in front of the messages already shown
							pageMessages.clear();
							// Example: shown [c, d], reply [b, a]; reversed to [a, b], then
							// savedMessages [c, d] is appended, giving [a, b, c, d].
							pageMessages.addAll(res.getMessages());
							Collections.reverse(pageMessages);
							savedMessages.clear();
							savedMessages.addAll(messages);
							messages.clear();
							messages.addAll(pageMessages);
							pageMessages.clear();
							messages.addAll(savedMessages);
							chatAdapter.notifyDataSetChanged();
							swipLayout.setRefreshing(false);
						}
					} else
					{
						// This branch also runs when the server returns a page with no messages.
						Toast.makeText(this, "No more data available", Toast.LENGTH_SHORT).show();
						swipLayout.setRefreshing(false);
					}
				}
			} else if (requestId == postRequestId)
			{
				// The post succeeded, so the paid purchase is used: clear the flag, consume it so
				// it can be bought again, and reload from page 1.
				appSettings.putBoolean("videoPurchased", false);
				billingHelper.consumeAsync(videoPurchase, consumeListener);
				pageNumber = 1;
				loadMessages(true);
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Each of the file name, width and height goes into a one-item JSON array, and a null value
	 * becomes an empty string.
	 */
	private void sendPost(String fileName, String width, String height, String thumbfileName,
			double timeOfVideo, int postType)
	{
		JSONArray fileNames = new JSONArray();
		fileNames.put(fileName == null ? "" : fileName);
		JSONArray widths = new JSONArray();
		widths.put(width == null ? "" : width);
		JSONArray heights = new JSONArray();
		heights.put(height == null ? "" : height);
		networkManager.setShowProgress(true);
		// The returned id is stored so onResponse and onError can tell the reply apart from list
		// and validation replies.
		postRequestId = networkManager.sendRequest(
				RequestBuilder.buildPostUploadParams("", fileNames, "", "", postType, "", displayType,
						thumbfileName, postSubType, sharedPrefs.getString("language_param",
								"english"), 0, "",
						captionText, String.valueOf(timeOfVideo), 1,
						sharedPrefs.getInt("profile_id", 0), "",
						188, widths,
						heights), this, "QandADetailsActivity",
				HttpMethod.POST, "user/addpost");
	}

	/**
	 * Sends the list request for the current pageNumber; the reply is handled in onResponse under
	 * questionListRequestId.
	 */
	private void loadMessages(boolean showLoading)
	{
		networkManager.setShowProgress(showLoading);
		// The user id and profile id default to 0 when they are not in preferences.
		questionListRequestId = networkManager.sendRequest(
				RequestBuilder.buildQAListParams(sharedPrefs.getInt("user_id", 0),
						188, 3,
						sharedPrefs.getString("language_param",
								"english"),
						sharedPrefs.getInt("profile_id", 0), pageNumber, questionType),
				this, "QandADetailsActivity", HttpMethod.POST,
				"user/questionanswerlistapi3");
	}

	/**
	 * Sends the purchase's sku and token to the server; the reply goes to the validateRequestId
	 * branch of onResponse.
	 */
	private void validatePurchase(Purchase purchase)
	{
		networkManager.setShowProgress(true);
		validateRequestId = networkManager.sendRequest(
				RequestBuilder.buildProductPurchaseParams(purchase.getSku(), purchase.getToken(), 2), this, "", HttpMethod.POST,
				"user/validateandroidiap");
	}

	/**
	 * Must run before setupMessageList's adapter is needed, because it fires the first list
	 * request; it also sets sharedPrefs and networkManager, which every request uses.
	 */
	private void setupViews()
	{
		tvBack.setImageDrawable(new IconDrawable(this, MaterialIcons.md_keyboard_backspace)
				.colorRes(R.color.navIconsColor).actionBarSize());
		tvTitle.setText(getResources().getString(R.string.toolbar_video_message));
		// With a zero balance the header shows the video price from the stored messageJson
		// settings; otherwise it shows the remaining balance.
		if (appSettings.getInt("videoMessage") == 0)
		{
			String price = new Gson().fromJson(appSettings.getString("messageJson"),
					QaSettings.class).getVideoPrice();
			tvTitlePurchase.setText(getString(R.string.QandA_purchase_head_video) + " $" + price);
		} else
		{
			tvTitlePurchase.setText(
					"Message Balance: " + appSettings.getInt("videoMessage"));
		}

		// Assigned here, after the header is set up, because loadMessages below reads the user id,
		// language and profile from it.
		sharedPrefs = PrefsHelper.getInstance(this).getPreferences();
		networkManager = RequestManager.getInstance();
		loadMessages(true);
		slideInUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_up);
		slideInDownAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_down);

		// Pulling from the top loads the next older page and prepends it; pulling from the bottom
		// goes back to page 1 and replaces the list.
		swipLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener()
		{
			@Override public void onRefresh(com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection direction)
			{
				// Example: after two top pulls pageNumber is 3; one bottom pull resets it to 1.
				if (direction == com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection.TOP)
				{
					pageNumber = pageNumber + 1;
				} else
				{
					pageNumber = 1;
				}
				loadMessages(false);
			}
		});
	}

	/**
	 * The adapter is given the static messages list itself, which onResponse later refills.
	 */
	private void setupMessageList()
	{
		chatAdapter = new ChatAdapter(this, messages, mediaType);
		LinearLayoutManager llm = new LinearLayoutManager(this);
		rvMessage.setLayoutManager(llm);
		rvMessage.setHasFixedSize(true);
		rvMessage.setAdapter(chatAdapter);
	}

	/**
	 * The dialog offers camera or gallery and hides the delete button, since there is nothing to
	 * delete yet.
	 */
	private void showMediaPicker()
	{
		final Dialog dialog = new Dialog(this, R.style.AppTheme_Dialog);
		dialog.setContentView(R.layout.dialog_pickimage);

		Button btnCamera = dialog.findViewById(R.id.btnCamera);
		Button btnGallery = dialog.findViewById(R.id.btnGallery);
		View btnDelete = dialog.findViewById(R.id.btnDelete);
		btnDelete.setVisibility(View.GONE);
		Button btnCancel = dialog.findViewById(R.id.btnCancel);

		btnCamera.setText(R.string.take_video);
		btnGallery.setText(R.string.video_library);

		btnCamera.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				dialog.dismiss();
				// Recording needs both camera and storage permission; if either is missing both
				// are requested with code 901 and the camera is not opened.
				if (android.support.v4.content.PermissionChecker.checkSelfPermission(QandAVideoActivity.this,
						android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
						&& android.support.v4.content.PermissionChecker.checkSelfPermission(QandAVideoActivity.this,
						android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
						== PackageManager.PERMISSION_GRANTED)
				{
					launchCamera();
				} else
				{
					ActivityCompat.requestPermissions(QandAVideoActivity.this, new String[] {
							android.Manifest.permission.CAMERA,
							android.Manifest.permission.WRITE_EXTERNAL_STORAGE
					}, 901);
				}
			}
		});
		btnGallery.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				dialog.dismiss();
				if (android.support.v4.content.PermissionChecker.checkSelfPermission(QandAVideoActivity.this,
						android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
						== PackageManager.PERMISSION_GRANTED)
				{
					// The gallery needs only storage permission; if it is missing the request uses
					// code 902.
					pickVideoFromGallery();
				} else
				{
					ActivityCompat.requestPermissions(QandAVideoActivity.this, new String[] {
							android.Manifest.permission.WRITE_EXTERNAL_STORAGE
					}, 902);
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Results come back to onActivityResult with request code 2.
	 */
	private void launchCamera()
	{
		Intent intentVideo = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		// EXTRA_DURATION_LIMIT is in seconds, so the camera stops at 45 s, matching the 46000 ms
		// check on the result.
		intentVideo.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 45);
		// If no app can handle video capture, nothing happens.
		if (intentVideo.resolveActivity(getPackageManager()) != null)
		{
			startActivityForResult(intentVideo, 2);
		}
	}

	/**
	 * Results come back to onActivityResult with request code 1.
	 */
	private void pickVideoFromGallery()
	{
		Intent intent;
		// From KitKat on, the document picker with CATEGORY_OPENABLE is used so the returned URI
		// can be opened as a stream.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
			intent.setType("video/*");
		} else
		{
			intent = new Intent(Intent.ACTION_PICK);
			intent.setType("video/*");
			intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
		}
		startActivityForResult(intent, 1);
	}

	/**
	 * Runs sendPost on the UI thread, whichever thread the upload callback that calls this ran on.
	 */
	private void sendVideoPost()
	{
		runOnUiThread(new Runnable()
		{
			@Override public void run()
			{
				// The duration passed is always 100, so the request carries "100.0" as its time.
				sendPost(uploadFileName, videoWidth, videoHeight, thumbFileName, 100, postType);
			}
		});
	}

	/**
	 * After setup succeeds, the inventory query looks for an earlier purchase that was not
	 * consumed.
	 */
	private void setupBilling()
	{
		Log.d("QandADetailsActivity", "Creating IAB helper.");
		billingHelper = new BillingHelper(QandAVideoActivity.this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
		billingHelper.enableDebugLogging(true);
		Log.d("QandADetailsActivity", "Starting setup.");
		billingHelper.startSetup(new BillingHelper.SetupFinishedListener()
		{
			@Override public void onSetupFinished(BillingResult result)
			{
				Log.d("QandADetailsActivity", "Setup finished.");
				// If setup fails, no inventory query is made.
				if (!result.isSuccess())
				{
					return;
				}
				// billingHelper is nulled in onDestroy, so a late callback after the screen is
				// gone stops here.
				if (billingHelper == null)
				{
					return;
				}
				try
				{
					billingHelper.queryInventoryAsync(queryInventoryListener);
				} catch (BillingHelper.BillingException e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * A purchase of the video sku found here counts as pending and is sent to the server for
	 * validation.
	 */
	BillingHelper.QueryInventoryListener queryInventoryListener =
			new BillingHelper.QueryInventoryListener()
			{
				@Override public void onQueryInventoryFinished(BillingResult result, BillingInventory inventory)
				{
					Log.d("QandADetailsActivity", "Query inventory finished.");
					// Failures here show a server-down alert, including when the helper was
					// already disposed.
					if (billingHelper == null || result.isFailure())
					{
						AppUtils.showAlertDialog(QandAVideoActivity.this,
								getString(R.string.error), getString(R.string.generic_server_down));
						return;
					}
					Log.d("QandADetailsActivity", "Query inventory was successful.");
					// The sku to look for is read from AppSettings under "videoSkuList".
					Purchase premiumPurchase =
							inventory.getPurchase(appSettings.getString("videoSkuList"));
					// The payload must match "package", the value passed to launchPurchaseFlow.
					if (premiumPurchase != null && isPayloadValid(premiumPurchase))
					{
						videoPurchase = premiumPurchase;
						purchasePending = true;
						validatePurchase(premiumPurchase);
					}
				}
			};

	/**
	 * Called when the purchase flow started from the send button ends; it is reached through
	 * billingHelper.handleActivityResult in onActivityResult.
	 */
	public BillingHelper.PurchaseFinishedListener purchaseListener =
			new BillingHelper.PurchaseFinishedListener()
			{
				@Override public void onPurchaseFinished(BillingResult result, Purchase purchase)
				{
					Log.d("QandADetailsActivity", "Purchase finished: " + result + ", purchase: "
							+ purchase);
					if (billingHelper == null)
					{
						return;
					}
					// A failed or cancelled purchase and a payload mismatch are only logged; the
					// user sees no dialog.
					if (result.isFailure())
					{
						Log.d("QandADetailsActivity", "result.isFailure() " + result.getMessage());
						return;
					} else if (!isPayloadValid(purchase))
					{
						Log.d("QandADetailsActivity",
								"verifyDeveloperPayload(purchase): " + isPayloadValid(purchase));
						return;
					}
					Log.d("QandADetailsActivity", "Purchase successful.");
					// The sku is compared ignoring case here, while consumeListener compares it
					// exactly.
					if (purchase.getSku().equalsIgnoreCase(appSettings.getString("videoSkuList")))
					{
						videoPurchase = purchase;
						validatePurchase(purchase);
					}
				}
			};

	/**
	 * Returns true only when the developer payload is exactly "package", the value set when the
	 * purchase flow starts.
	 */
	boolean isPayloadValid(Purchase pur)
	{
		String payload = pur.getDeveloperPayload();
		Log.d("QandADetailsActivity", "payload : " + payload);
		if (payload.equals("package"))
		{
			return true;
		}
		return false;
	}

	/**
	 * Runs after a successful post consumes the purchase; on success it clears the held purchase
	 * and the purchased flag.
	 */
	BillingHelper.ConsumeListener consumeListener = new BillingHelper.ConsumeListener()
	{
		@Override public void onConsumeFinished(Purchase purchase, BillingResult result)
		{
			Log.d("QandADetailsActivity", "Consumption finished. Purchase: " + purchase + ", result: "
					+ result);
			if (billingHelper == null)
			{
				return;
			}
			String productId = appSettings.getString("videoSkuList");
			// On a failed consume the flag stays as it is.
			if (result.isSuccess())
			{
				if (purchase.getSku().equals(productId))
				{
					videoPurchase = null;
					appSettings.putBoolean("videoPurchased", false);
				}
			}
		}
	};

	/**
	 * Clears purchasePending, but still sets videoPurchased, so the next send tap goes straight to
	 * uploadVideoIfReady without a new purchase.
	 */
	private void showPurchaseFailed()
	{
		purchasePending = false;
		appSettings.putBoolean("videoPurchased", true);
		String message = getString(R.string.failed_iap_message).replace(("###"), "video");
		AppUtils.showAlertDialog(this, getString(R.string.failed_iap), message);
	}

	/**
	 * Marks the purchase as paid before uploading, so the flag stays set if the upload or post
	 * fails and the send button can try again.
	 */
	private void onPurchaseVerified()
	{
		appSettings.putBoolean("videoPurchased", true);
		uploadVideoIfReady();
	}

	/**
	 * Guards uploadVideo, which throws when no video has been chosen; here a missing video only
	 * shows an error dialog.
	 */
	private void uploadVideoIfReady()
	{
		if (videoFilePath != null && !videoFilePath.isEmpty() && uploadFileName != null && !uploadFileName.isEmpty())
		{
			uploadVideo();
		} else
		{
			AppUtils.showAlertDialog(this, getString(R.string.error),
					getString(R.string.generic_server_down));
		}
	}

	/**
	 * Errors for the list request also stop the refresh spinner; a validation error replaces the
	 * message with the server-down text.
	 */
	@Override public void onError(int requestId, String errorMessage)
	{
		String title;
		if (requestId == questionListRequestId)
		{
			swipLayout.setRefreshing(false);
			title = getString(R.string.error);
		} else if (requestId == validateRequestId)
		{
			title = getString(R.string.error);
			errorMessage = getString(R.string.generic_server_down);
		} else if (requestId == postRequestId)
		{
			// The purchase stays unused, so the video can be sent again without paying.
			title = getString(R.string.error);
		} else
		{
			// Replies with an unknown id show nothing.
			return;
		}
		AppUtils.showAlertDialog(this, title, errorMessage);
	}

	public boolean onBackClicked()
	{
		return false;
	}

	/**
	 * Called by the billing receiver; runs the same inventory query as setup, so a pending
	 * purchase is validated again.
	 */
	@Override public void onBroadcastReceived()
	{
		Log.d("QandADetailsActivity", "Received broadcast notification. Querying inventory.");
		try
		{
			billingHelper.queryInventoryAsync(queryInventoryListener);
		} catch (BillingHelper.BillingException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Throws if no video is set; callers are expected to go through uploadVideoIfReady.
	 */
	public void uploadVideo()
	{
		AppLogger.debug("QandADetailsActivity", "Video upload started");
		// Both the local path and the generated upload name are needed.
		if (AppUtils.isNullOrEmpty(videoFilePath) || AppUtils.isNullOrEmpty(uploadFileName))
		{
			throw new RuntimeException("There should be a video added.");
		}

		String poolId = sharedPrefs.getString("CognitoPoolId", "");
		// The credentials provider is built once from the stored pool id and reused by later
		// uploads on this screen.
		if (credentialsProvider == null)
		{
			credentialsProvider = new CognitoCachingCredentialsProvider(getApplicationContext(), poolId,
					AwsConfig.REGION);
		}
		ClientConfiguration configuration = new ClientConfiguration();
		// 30 * 2000 gives 60000 ms, one minute, for both the connection and socket timeouts.
		configuration.setConnectionTimeout(30 * 2000);
		configuration.setSocketTimeout(30 * 2000);
		final AmazonS3Client s3Client = new AmazonS3Client(credentialsProvider, configuration);
		s3Client.setRegion(Region.getRegion(AwsConfig.REGION));
		final com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility transferUtility =
				new com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility(s3Client,
						getApplicationContext());
		showLoadingDialog();

		// The bucket argument is the stored bucket name with a folder suffix; the thumbnail upload
		// has no listener, so only the video transfer drives the next step.
		transferUtility.upload(sharedPrefs.getString("BucketName", "") + "boom-188/thumb", thumbFileName, new File(thumbPath));
		String path = sharedPrefs.getString("BucketName", "") + "boom-188/postvideos";
		final com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver observer =
				transferUtility.upload(path, uploadFileName, new File(videoFilePath));

		// Only the video's COMPLETED state leads on to the post; FAILED and onError stop with the
		// purchase flag still set.
		observer.setTransferListener(new com.amazonaws.mobileconnectors.s3.transferutility.TransferListener()
		{
			@Override public void onStateChanged(int id, TransferState state)
			{
				if (state.equals(TransferState.COMPLETED))
				{
					s3Client.shutdown();
					hideLoadingDialog();
					AppLogger.debug("QandADetailsActivity", "Video upload ended");
					Toast.makeText(QandAVideoActivity.this, "Video Uploaded", Toast.LENGTH_SHORT).show();
					flVideo.setVisibility(View.GONE);
					llVideo.setVisibility(View.GONE);
					txtCancel.setVisibility(View.GONE);
					txtSend.setVisibility(View.GONE);
					rvMessage.setVisibility(View.VISIBLE);
					swipLayout.setVisibility(View.VISIBLE);
					sendVideoPost();
				} else if (state.equals(TransferState.FAILED))
				{
					hideLoadingDialog();
					s3Client.shutdown();
					AppUtils.showAlertDialog(QandAVideoActivity.this, "",
							getResources().getString(R.string.post_error));
				} else if (state.equals(TransferState.PAUSED))
				{
					// A paused transfer is resumed at once, so the flow waits for COMPLETED or
					// FAILED.
					transferUtility.resume(observer.getId());
				}
			}

			@Override public void onProgressChanged(int id, long current, long total)
			{

			}

			// Errors only close the dialog and the client; no alert is shown here.
			@Override public void onError(int id, Exception e)
			{
				AppLogger.debug("QandADetailsActivity", e.toString());
				hideLoadingDialog();
				s3Client.shutdown();
			}
		});
	}

	/**
	 * Request code 1 is the gallery, 2 is the camera, and 10001 is the billing purchase flow.
	 */
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Non-OK results are dropped except for code 10001, so the billing helper always sees the
		// purchase result, even a cancel.
		if (resultCode != RESULT_OK && requestCode != 10001)
		{
			return;
		}
		String outputFilePath;
		Uri dataUri;
		long currentTimeMillis;
		String extension;
		switch (requestCode)
		{
			case 1:
				if (data == null)
				{
					return;
				}
				try
				{
					dataUri = data.getData();
					outputFilePath = FileUtils.getPath(this, dataUri);

					if (TextUtils.isEmpty(outputFilePath))
					{
						outputFilePath = FileUtils.getFilePath(this, dataUri);
					}

					if (TextUtils.isEmpty(outputFilePath))
					{
						return;
					}

					AppLogger.debug("", "outputFilePath :: " + outputFilePath);
					// Example: "/x/clip.MP4" gives "mp4"; a path with no dot gives the whole path,
					// since lastIndexOf returns -1.
					extension = outputFilePath.substring(outputFilePath.lastIndexOf(".") + 1).toLowerCase();
					currentTimeMillis = System.currentTimeMillis();
					// Example: user id 42 and timestamp T give "post_42_T.mp4".
					uploadFileName = "post_"
							+ sharedPrefs.getInt("user_id", 0) + "_" + currentTimeMillis
							+ "." + extension;

					videoFilePath = outputFilePath;
					MediaMetadataRetriever mmr = new MediaMetadataRetriever();
					mmr.setDataSource(this, dataUri);
					// A missing duration makes parseLong throw; the catch below then hides the
					// send button.
					String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
					mmr.release();
					videoDurationMs = Long.parseLong(durationStr);
					// 46000 ms is the limit: a clip of 45900 ms is accepted and one of 46000 ms is
					// rejected.
					if (videoDurationMs >= 46000L)
					{
						Toast.makeText(this, "Please select video below 45 seconds", Toast.LENGTH_SHORT).show();
						txtSend.setVisibility(View.GONE);
					} else
					{
						// No thumbnail means the preview and send button stay hidden, even for a
						// clip of valid length.
						Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoFilePath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
						if (bitmap != null)
						{
							String path = AppUtils.saveBitmap(this, bitmap, "video_thumb.png");
							// inJustDecodeBounds reads only the saved PNG's size without loading
							// pixels; these thumbnail dimensions are sent as the video width and
							// height.
							final BitmapFactory.Options options = new BitmapFactory.Options();
							options.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(path, options);
							videoHeight = String.valueOf(options.outHeight);
							videoWidth = String.valueOf(options.outWidth);

							thumbPath = path;
							// The thumbnail key reuses the video's user id and timestamp, with the
							// saved image's extension.
							thumbFileName = "post_"
									+ sharedPrefs.getInt("user_id", 0) + "_" + currentTimeMillis
									+ "." + path.substring(path.lastIndexOf(".") + 1).toLowerCase();
							txtCancel.setVisibility(View.VISIBLE);
							txtSend.setVisibility(View.VISIBLE);
							flVideo.setVisibility(View.VISIBLE);
							llVideo.setVisibility(View.GONE);
							ivVideoThumb.setImageBitmap(bitmap);
							localVideoPath = videoFilePath;
						}
					}
				} catch (Exception e)
				{
					e.printStackTrace();
					txtSend.setVisibility(View.GONE);
				}
				break;

			// Same steps as the gallery case, but only reading the metadata is inside try, so a
			// failure there ends the result early.
			case 2:
				if (data == null)
				{
					return;
				}

				dataUri = data.getData();

				outputFilePath = FileUtils.getPath(this, dataUri);

				if (TextUtils.isEmpty(outputFilePath))
				{
					outputFilePath = FileUtils.getFilePath(this, dataUri);
				}

				if (TextUtils.isEmpty(outputFilePath))
				{
					return;
				}

				extension = outputFilePath.substring(outputFilePath.lastIndexOf(".") + 1).toLowerCase();
				currentTimeMillis = System.currentTimeMillis();

				uploadFileName = "post_" + sharedPrefs.getInt("user_id", 0)
						+ "_" + currentTimeMillis + "." + extension;

				videoFilePath = outputFilePath;
				AppLogger.debug("", "outputFilePath :: " + outputFilePath);
				MediaMetadataRetriever mmr = new MediaMetadataRetriever();
				// Any failure to read the duration hides the send button and returns before the
				// thumbnail step.
				try
				{
					mmr.setDataSource(this, dataUri);
					String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
					mmr.release();
					videoDurationMs = Long.parseLong(durationStr);
				} catch (Exception e)
				{
					e.printStackTrace();
					txtSend.setVisibility(View.GONE);
					return;
				}
				if (videoDurationMs >= 46000L)
				{
					Toast.makeText(this, "Please select video below 45 seconds", Toast.LENGTH_SHORT).show();
					txtSend.setVisibility(View.GONE);
				} else
				{
					Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoFilePath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
					if (bitmap != null)
					{
						String path = AppUtils.saveBitmap(this, bitmap, "video_thumb.png");
						final BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(path, options);
						videoHeight = String.valueOf(options.outHeight);
						videoWidth = String.valueOf(options.outWidth);
						thumbPath = path;
						thumbFileName = "post_"
								+ sharedPrefs.getInt("user_id", 0) + "_" + currentTimeMillis
								+ "." + path.substring(path.lastIndexOf(".") + 1).toLowerCase();
						txtCancel.setVisibility(View.VISIBLE);
						txtSend.setVisibility(View.VISIBLE);
						flVideo.setVisibility(View.VISIBLE);
						llVideo.setVisibility(View.GONE);
						ivVideoThumb.setImageBitmap(bitmap);
						localVideoPath = videoFilePath;
					}
				}
				break;
			// Reached for any result code, because the early return above skips code 10001.
			case 10001:
				Log.d("QandADetailsActivity", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
				if (billingHelper == null)
				{
					return;
				}
				// When the helper does not handle the result, it is passed up to the superclass
				// again.
				if (!billingHelper.handleActivityResult(requestCode, resultCode, data))
				{
					super.onActivityResult(requestCode, resultCode, data);
				} else
				{
					// The helper has already run purchaseListener; a non-OK result ends here.
					if (resultCode != RESULT_OK)
					{
						return;
					}
					try
					{
						// The parsed purchase is not used further
						Purchase purchase = new Purchase("ITEM_TYPE_SUBS", data.getExtras().get
								("INAPP_PURCHASE_DATA").toString(), data.getExtras().get("INAPP_DATA_SIGNATURE").toString());
						int userId = sharedPrefs.getInt("user_id", 0);
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				break;
		}
	}

	@Override public void onBackPressed()
	{
		super.onBackPressed();
	}

	/**
	 * Releases the billing receiver and helper; setting billingHelper to null makes the pending
	 * billing callbacks return early.
	 */
	@Override public void onDestroy()
	{
		super.onDestroy();
		// Unregisters only when a receiver was set.
		if (broadcastReceiver != null)
		{
			unregisterReceiver(broadcastReceiver);
		}
		Log.d("QandADetailsActivity", "Destroying helper.");
		if (billingHelper != null)
		{
			billingHelper.dispose();
			billingHelper = null;
		}
	}

	/**
	 * One handler for all bound clicks, chosen by view id.
	 */
	@OnClick({ R.id.iv_arrowup, R.id.tvBack, R.id.txt_cancel, R.id.txt_send, R.id.iv_play,
			R.id.iv_video })
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.iv_arrowup:
				// Opening the panel hides the list and slides the video panel up; closing it plays
				// the slide-down first.
				if (videoPanelVisible)
				{
					swipLayout.setVisibility(View.GONE);
					rvMessage.setVisibility(View.GONE);
					llVideo.setVisibility(View.VISIBLE);
					ivArrowup.setImageResource(R.drawable.arrowone);
					ivArrowup.setRotation(180);
					llVideo.startAnimation(slideInUpAnimation);
				} else
				{
					ivArrowup.setImageResource(R.drawable.arrowtwo);
					ivArrowup.setRotation(0);
					// The 500 ms delay lets the slide-down animation play before the panel and
					// list switch visibility.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable()
					{
						@Override public void run()
						{
							rvMessage.setVisibility(View.VISIBLE);
							swipLayout.setVisibility(View.VISIBLE);
							llVideo.setVisibility(View.GONE);
							txtCancel.setVisibility(View.GONE);
							txtSend.setVisibility(View.GONE);
							flVideo.setVisibility(View.GONE);
						}
					}, 500);
					llVideo.startAnimation(slideInDownAnimation);
				}
				// Flipped after either branch, so the next tap does the opposite.
				videoPanelVisible = !videoPanelVisible;
				break;

			case R.id.tvBack:
				onBackPressed();
				break;

			// Cancel only hides the preview; the chosen file and names stay set, so picking again
			// overwrites them.
			case R.id.txt_cancel:
				txtCancel.setVisibility(View.GONE);
				txtSend.setVisibility(View.GONE);
				flVideo.setVisibility(View.GONE);
				llVideo.setVisibility(View.VISIBLE);
				break;

			case R.id.txt_send:
				// Only a zero balance is handled here, through the purchase path.
				if (appSettings.getInt("videoMessage") == 0)
				{
					// A purchase that was paid but not yet posted is reused instead of buying
					// again.
					if (appSettings.getBoolean("videoPurchased"))
					{
						uploadVideoIfReady();
					} else
					{
						try
						{
							// The result returns with code 10001; "package" is the payload that
							// isPayloadValid later requires.
							billingHelper.launchPurchaseFlow(this, appSettings.getString("videoSkuList"),
									10001, purchaseListener, "package");
						} catch (BillingHelper.BillingException | IllegalStateException e)
						{
							e.printStackTrace();
						}
					}
				}
				break;

			case R.id.iv_play:
				// Plays the chosen local file; localVideoPath is set only once a thumbnail has
				// been made.
				if (localVideoPath != null)
				{
					Intent intent = new Intent(this, BoomVideoPlayActivity.class);
					intent.putExtra("VIDEO_URL", localVideoPath);
					startActivity(intent);
				} else
				{
					Toast.makeText(this, "Video can not play", Toast.LENGTH_SHORT).show();
				}
				break;

			case R.id.iv_video:
				showMediaPicker();
				break;
		}
	}

	/**
	 * Order matters: views are bound first, appSettings must exist before billing and views read
	 * it, and setupViews sets the network manager and preferences.
	 */
	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qand_avideo);
		ButterKnife.bind(this);
		appSettings = new AppSettings(this);
		// Billing setup starts before the views, so its callback may arrive at any later time.
		setupBilling();
		setupViews();
		setupMessageList();
	}

	/**
	 * The activity is a network listener only between onStart and onStop; networkManager must
	 * already be set by setupViews in onCreate.
	 */
	@Override public void onStart()
	{
		super.onStart();
		networkManager.addListener(this);
	}

	/**
	 * Removes this activity as a network listener when it stops.
	 */
	@Override public void onStop()
	{
		super.onStop();
		networkManager.removeListener(this);
	}
}
