/*
 * Shows a paged question-and-answer chat and lets the user send a text question, which is allowed
 * only with a stored subscription message balance or a paid in-app purchase. All server calls go
 * through the shared RequestManager. Every reply comes back through onResponse or onError, which
 * tell the calls apart by the request id each send returned. A send either posts to addpost
 * directly or first runs the purchase flow, and the server must validate that purchase before the
 * post is made. After the post, the balance is decremented and synced or the purchase is consumed,
 * and the list reloads from page one.
 */
package com.dalsano.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.appbeat.aletrevino.R;
import com.dalsano.adapter.ChatAdapter;
import com.dalsano.base.BaseActivity;
import com.dalsano.billing.BillingHelper;
import com.dalsano.billing.BillingInventory;
import com.dalsano.billing.BillingResult;
import com.dalsano.billing.Purchase;
import com.dalsano.keyboard.KeyboardHelper;
import com.dalsano.model.ChatMessage;
import com.dalsano.model.MessageListResponse;
import com.dalsano.model.PurchaseRequest;
import com.dalsano.model.PurchaseValidation;
import com.dalsano.model.QaSettings;
import com.dalsano.model.StatusResponse;
import com.dalsano.network.HttpMethod;
import com.dalsano.network.RequestManager;
import com.dalsano.network.ResponseListener;
import com.dalsano.request.RequestBuilder;
import com.dalsano.util.AppSettings;
import com.dalsano.util.AppUtils;
import com.dalsano.util.PrefsHelper;
import com.dalsano.widgets.EditTextBold;
import com.dalsano.widgets.TextViewBoldTwo;
import com.dalsano.widgets.TextViewSemiBoldTwo;
import com.dalsano.widgets.TextViewtoolbar;
import com.google.gson.Gson;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialIcons;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;

public class QandATextActivity extends BaseActivity implements ResponseListener {

    private static final String TAG = "QandATextActivity";

    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.tvTitle)
    TextViewtoolbar tvTitle;
    @BindView(R.id.tvTitlePurchase)
    TextViewSemiBoldTwo tvTitlePurchase;
    @BindView(R.id.rv_message)
    RecyclerView rvMessage;
    @BindView(R.id.swip_layout)
    SwipyRefreshLayout swipLayout;
    private KeyboardHelper keyboardHelper;
    @BindView(R.id.btn_subscribe)
    TextViewBoldTwo btnSubscribe;
    @BindView(R.id.et_input)
    EditTextBold etInput;

    @BindView(R.id.iv_arrow)
    ImageView ivArrow;
    @BindView(R.id.txt_bottom)
    TextViewBoldTwo txtBottom;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.ll_root)
    LinearLayout llRoot;

    @BindView(R.id.tvBack)
    ImageView tvBack;

    private List<Object> items = new ArrayList<>();
    private String messageType = "text";
    private ChatAdapter chatAdapter;
    private AppSettings prefs;
    private BillingHelper iabHelper;
    private Purchase pendingPurchase;
    private String categoryId = "1";
    private String messageTitle;
    private boolean hasPurchase;

    /**
     * Static, so these lists outlive a single instance and are shared by every instance.
     * chatMessages is the adapter's backing list, and the other two are scratch buffers used when
     * an older page is prepended.
     */
    public static ArrayList<ChatMessage> chatMessages = new ArrayList<>();
    public static ArrayList<ChatMessage> olderMessages = new ArrayList<>();
    public static ArrayList<ChatMessage> savedMessages = new ArrayList<>();
    private SharedPreferences sharedPrefs = null;
    private RequestManager apiClient = null;
    /**
     * Each holds the id that sendRequest returned for the latest request of its kind. onResponse
     * and onError compare incoming ids against these to choose a branch.
     */
    private int questionListRequestId = -1;
    private int balanceRequestId = -1;
    private boolean enabled = true;

    private boolean loading = false;
    /**
     * Page 1 is the newest page. A top swipe increments it to fetch older messages, while a bottom
     * swipe, a purchase or a send resets it to 1.
     */
    private int pageNumber = 1;
    private int pageSize = 1;

    private boolean requestPending = false;
    private int questionType = 1, privacyType = 1;
    private int postCategory = 4;

    private int addPostRequestId = -2;
    private int subscriptionRequestId = -5;
    private String referenceId = "";
    private boolean sending = false;
    private int postType = 1;
    private PurchaseRequest subscriptionInfo;
    private StatusResponse subscriptionUpdate;
    private final String messageKey = "keyTextMessage";
    private int iapRequestId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qand_atext);
        ButterKnife.bind(this);
        // prefs must exist before setupBilling and initViews run. initViews parses the stored
        // messageJson from it, and the billing callbacks read the SKU stored under textSkuList.
        prefs = new AppSettings(this);
        setupBilling();
        initViews();
        setupRecyclerView();
    }

    /**
     * Sends the purchase's SKU and token for server validation with a progress indicator showing.
     * The reply is matched by iapRequestId in onResponse.
     */
    private void validatePurchase(Purchase purchase) {
        apiClient.setShowProgress(true);
        iapRequestId = apiClient.sendRequest(
                RequestBuilder.buildProductPurchaseParams(purchase.getSku(),
                        purchase.getToken(), 2),
                this, "", HttpMethod.POST, "user/validateandroidiap");

    }

    /**
     * Pushes the decremented message balance to the server with no progress indicator, because it
     * runs after the post has already succeeded. The status of the reply is handled in the
     * subscriptionRequestId branch of onResponse.
     */
    private void updateSubscription(String userId, String planId, String messageCount,
                                    String endDate, String token) {
        apiClient.setShowProgress(false);
        subscriptionRequestId = apiClient.sendRequest(
                RequestBuilder.buildRemainingReceiptParams(userId, planId, messageCount,
                        endDate, token), this, TAG,
                HttpMethod.POST, "user/usersubscriptionupdate");
    }

    /**
     * Requests one page of the Q&A list at the current pageNumber and categoryId. The user id,
     * profile id and language come from shared preferences, defaulting to 0 and "english". pbar
     * decides whether a progress indicator shows, so swipe refreshes and post-send reloads pass
     * false.
     */
    private void loadMessages(boolean pbar) {
        apiClient.setShowProgress(pbar);
        questionListRequestId = apiClient.sendRequest(RequestBuilder.buildQAListParams(
                sharedPrefs.getInt("user_id", 0),
                188, 3, sharedPrefs.getString("language_param", "english"),
                sharedPrefs.getInt("profile_id", 0),
                pageNumber, categoryId), this,
                TAG, HttpMethod.POST, "user/questionanswerlistapi3");
    }

    private void setupBilling() {

        Log.d(TAG, "Creating IAB helper.");
        iabHelper = new BillingHelper(this, "YOUR_BASE64_PUBLIC_KEY");

        Log.d(TAG, "Starting setup.");
        // Setup finishes asynchronously. The inventory is queried only after setup reports
        // success, so an existing purchase can be found and revalidated.
        iabHelper.startSetup(new BillingHelper.SetupFinishedListener() {
            public void onSetupFinished(BillingResult result) {
                Log.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    return;
                }

                // The helper may have been disposed in onDestroy before setup finished.
                if (iabHelper == null) return;
                try {
                    iabHelper.queryInventoryAsync(purchaseListener);
                } catch (BillingHelper.BillingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Looks up the purchase for the SKU stored under textSkuList. If that purchase passes
     * isPackagePayload, it is held as pendingPurchase, marked as found at startup through
     * hasPurchase, and sent for server validation.
     */
    BillingHelper.QueryInventoryListener purchaseListener
            = new BillingHelper.QueryInventoryListener() {
        public void onQueryInventoryFinished(BillingResult result,
                                             BillingInventory inventory) {
            Log.d(TAG, "Query inventory finished.");
            // Have we been disposed of in the meantime? If so, quit.
            if (iabHelper == null || result.isFailure()) {
                AppUtils.showAlertDialog(QandATextActivity.this,
                        getString(R.string.error),
                        getString(R.string.generic_server_down));
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            //check if user has an active subscription
            Purchase purchase = inventory.getPurchase(prefs.getString("textSkuList"));
            if (purchase != null && AppUtils.isPackagePayload(purchase)) {
                pendingPurchase = purchase;
                hasPurchase = true;
                validatePurchase(purchase);
            }
        }
    };

    /**
     * Only a successful consume of the text SKU clears pendingPurchase and the textPurchased flag.
     * A failed consume leaves both unchanged.
     */
    private BillingHelper.ConsumeListener consumeListener = new BillingHelper.ConsumeListener() {

        @Override
        public void onConsumeFinished(Purchase purchase, BillingResult result) {
            String sku = prefs.getString("textSkuList");
            if (result.isSuccess() && purchase.getSku().equals(sku)) {
                pendingPurchase = null;
                prefs.putBoolean("textPurchased", false);
            }
        }
    };

    // Callback for when a purchase is finished
    public BillingHelper.PurchaseFinishedListener purchaseFinishedListener = new BillingHelper.PurchaseFinishedListener() {
        // Ignores results that arrive after disposal, failed results, and purchases whose payload
        // fails isPackagePayload. A purchase of the text SKU, compared ignoring case, is held and
        // validated, and hasPurchase is left as it was.
        public void onPurchaseFinished(BillingResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            if (iabHelper == null)
                return;
            if (result.isFailure()) {
                return;
            }
            if (!AppUtils.isPackagePayload(purchase)) {
                Log.d(TAG, "verifyDeveloperPayload(purchase): " + AppUtils.isPackagePayload(purchase));
                return;
            }
            Log.d(TAG, "Text Purchase successful.");
            if (purchase.getSku().equalsIgnoreCase(prefs.getString("textSkuList"))) {
                pendingPurchase = purchase;
                validatePurchase(purchase);
            }
        }
    };

    private void onPurchaseFailed() {
        hasPurchase = false;
        prefs.putBoolean("textPurchased", true);
        // The ### placeholder in the failure string is replaced with the word text.
        String message = getString(R.string.failed_iap_message)
                .replace("###", "text");
        AppUtils.showAlertDialog(QandATextActivity.this,
                getString(R.string.failed_iap),
                message);
    }


    /**
     * Resets paging so the reload after the post starts from the newest page. It then sends the
     * text that started the purchase, which is still in etInput.
     */
    private void onPurchaseSucceeded() {
        prefs.putBoolean("textPurchased", true);
        pageNumber = 1;
        sendMessage();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {

        tvBack.setImageDrawable(new IconDrawable(this, MaterialIcons.md_keyboard_backspace).colorRes(R.color.navIconsColor)
                .actionBarSize());
        tvTitle.setText(R.string.toolbar_text_message);

        // Returning false lets the EditText handle the touch normally; the listener only swaps the
        // arrow icon.
        etInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ivArrow.setImageResource(R.drawable.arrowtwo);
                return false;
            }
        });


        sharedPrefs = PrefsHelper.getInstance(this).getPreferences();
        apiClient = RequestManager.getInstance();
        loadMessages(true);
        Gson gson = new Gson();
        // The title from the QaSettings JSON is appended to the subscribe prompt in the header.
        QaSettings qaSettings = gson.fromJson(prefs.getString("messageJson"), QaSettings.class);
        messageTitle = qaSettings.getTitle();
        subscriptionInfo = AppUtils.getLatestSubscription(sharedPrefs);
        // With no stored subscription, the header invites the user to subscribe. With one, the
        // balance is shown only when its count, which is stored as a string, parses above zero.
        if (subscriptionInfo == null) {
            tvTitlePurchase.setText(getString(R.string.QandA_subscribe_text) + " " + messageTitle);
        } else {
            if (Integer.parseInt(subscriptionInfo.getMessageCount()) > 0) {
                showMessageBalance(subscriptionInfo.getMessageCount());
            }
        }

        InputMethodManager inputKeyboard = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        keyboardHelper = new KeyboardHelper(llRoot, inputKeyboard);
        keyboardHelper.setKeyboardListener(new KeyboardHelper.KeyboardListener() {
            @Override
            public void onKeyboardOpened() {

                // Posting to the main looper keeps these view changes on the UI thread, whichever
                // thread KeyboardHelper calls back on.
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
                // A pull at the top loads the next older page, and any other direction reloads
                // page 1. The response handler branches on pageNumber to either replace the list
                // or prepend to it.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    pageNumber++;
                } else {
                    pageNumber = 1;
                }
                loadMessages(false);
            }
        });
    }

    private void setupRecyclerView() {

        // The adapter holds the static chatMessages list itself. That is why onResponse edits the
        // list in place and calls notifyDataSetChanged instead of replacing it.
        chatAdapter = new ChatAdapter(this, chatMessages, messageType);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);

        rvMessage.setLayoutManager(mLayoutManager);
        rvMessage.setHasFixedSize(true);
        rvMessage.setAdapter(chatAdapter);
    }

    private void sendMessage() {
        JSONArray jsonArray = new JSONArray();
        // The post carries a media array holding one empty string and no image.
        jsonArray.put("");
        apiClient.setShowProgress(true);
        // The text goes through the same trim, emoji strip and Java escaping as the emptiness
        // check in onClick, so the text that was checked is the text that is sent.
        addPostRequestId = apiClient.sendRequest(RequestBuilder.buildPostUploadParams("",
                jsonArray, StringEscapeUtils.escapeJava(AppUtils.stripEmoji(etInput.getText().toString().trim())), "", questionType,
                "", postCategory, "", privacyType,
                sharedPrefs.getString("language_param",
                        "english"), 0, "", referenceId, "", 1,
                sharedPrefs.getInt("profile_id", 0), "", 188,
                null, null), this, TAG,
                HttpMethod.POST, "user/addpost");
    }


    @Override
    public void onResponse(int request_id, String response) {
        // A branch that sets title and message falls through to the alert at the end, while
        // branches that return show nothing. Any exception is caught and only printed, including a
        // non-numeric message count and the zero user id check.
        try {
            String title = "", message = "";
            if (request_id == iapRequestId) {
                if (!AppUtils.isNullOrEmpty(response)) {
                    PurchaseValidation validation = new Gson().fromJson(response,
                            PurchaseValidation.class);
                    // Status 1 means the server accepted the purchase. Which handler runs then
                    // depends on hasPurchase, which is set only when the purchase came from the
                    // startup inventory query.
                    if (validation.getStatus() == 1) {
                        if (hasPurchase) {
                            onPurchaseFailed();
                            return;
                        }
                        onPurchaseSucceeded();
                        return;
                    } else {
                        title = getString(R.string.error);
                        message = getString(R.string.iap_unverified);
                    }
                } else {
                    title = getString(R.string.error);
                    message = getString(R.string.generic_server_down);
                }
            } else if (request_id == questionListRequestId) {
                if (!AppUtils.isNullOrEmpty(response)) {
                    MessageListResponse messageListResponse =
                            new Gson().fromJson(response, MessageListResponse.class);
                    if (messageListResponse != null && messageListResponse.getMessages().size() > 0) {
                        // Page 1 replaces the whole list, reversed from the server's order, and
                        // the list scrolls to the last entry.
                        if (pageNumber == 1) {
                            chatMessages.clear();
                            chatMessages.addAll(messageListResponse.getMessages());
                            // Reverse the chatMessages list
                            Collections.reverse(chatMessages);
                            rvMessage.smoothScrollToPosition(chatMessages.size() - 1);
                            chatAdapter.notifyDataSetChanged();
                            swipLayout.setRefreshing(false);
                        } else {

                            // Older pages are prepended. With chatMessages [C, D] and a reply [A,
                            // B], olderMessages becomes [B, A] and chatMessages ends as [B, A, C,
                            // D]. savedMessages keeps a copy because chatMessages is cleared
                            // before the older entries go in.
                            olderMessages.clear();
                            olderMessages.addAll(messageListResponse.getMessages());
                            // Reverse the olderMessages list so that order can look good
                            Collections.reverse(olderMessages);

                            savedMessages.clear();
                            savedMessages.addAll(chatMessages);

                            chatMessages.clear();
                            chatMessages.addAll(olderMessages);
                            olderMessages.clear();
                            chatMessages.addAll(savedMessages);
                            chatAdapter.notifyDataSetChanged();
                            swipLayout.setRefreshing(false);
                        }
                    } else {
                        // An empty page only stops the spinner; pageNumber keeps its incremented
                        // value.
                        swipLayout.setRefreshing(false);
                    }
                }
                return;
            } else if (request_id == addPostRequestId) {
                if (!AppUtils.isNullOrEmpty(response)) {
                    Log.d(TAG, "onSuccess: this is textresponce : " + response);
                    // A subscriber with a positive balance is charged one message. For example, a
                    // count of "5" becomes 4, which is shown, saved to preferences and sent to the
                    // server. Otherwise the post used the pending purchase, which is consumed
                    // here.
                    if (subscriptionInfo != null && Integer.parseInt(subscriptionInfo.getMessageCount()) > 0) {
                        int userId = sharedPrefs.getInt("user_id", 0);
                        if (userId != 0) {
                            String planId = subscriptionInfo.getPlanId();
                            String messageCount = subscriptionInfo.getMessageCount();
                            String startDate = subscriptionInfo.getStartDate();
                            String token = subscriptionInfo.getToken();
                            String endDate = subscriptionInfo.getEndDate();
                            int remaining = Integer.parseInt(messageCount) - 1;
                            showMessageBalance(String.valueOf(remaining));
                            subscriptionInfo.setMessageCount(String.valueOf(remaining));
                            AppUtils.updateSubscriptionData(subscriptionInfo, sharedPrefs);
                            updateSubscription(String.valueOf(userId), planId, String.valueOf(remaining),
                                    endDate, token);
                        } else {
                            throw new RuntimeException("User Id should not be 0");
                        }
                    } else {
                        iabHelper.consumeAsync(pendingPurchase, consumeListener);
                    }
                    // After clearing the flag, the next send needs a balance or a new purchase.
                    // The list then reloads from page 1 and the input is emptied.
                    prefs.putBoolean("textPurchased", false);
                    pageNumber = 1;
                    loadMessages(false);
                    etInput.setText("");
                }
                return;
            } else if (request_id == subscriptionRequestId) {
                // Status 1 is only logged. Statuses 0, 2 and 3 show the server's message with an
                // empty title, and any other status is ignored.
                subscriptionUpdate = new Gson().fromJson(response, StatusResponse.class);
                if (subscriptionUpdate.getStatus() == 1) {
                    Log.d(TAG, "onSuccess: subscription update :" + response);
                    return;
                } else if (subscriptionUpdate.getStatus() == 2) {
                    title = "";
                    message = subscriptionUpdate.getMessage();
                } else if (subscriptionUpdate.getStatus() == 3) {
                    title = "";
                    message = subscriptionUpdate.getMessage();
                } else if (subscriptionUpdate.getStatus() == 0) {
                    title = "";
                    message = subscriptionUpdate.getMessage();
                } else {
                    return;
                }
            } else return;
            AppUtils.showAlertDialog(this, title, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showMessageBalance(String message) {
        // The subscribe button is hidden only when the balance parses above zero. A non-numeric
        // value throws before the label is set.
        if (Integer.parseInt(message) > 0) {
            btnSubscribe.setVisibility(View.GONE);
        }
        tvTitlePurchase.setText("Message Balance: " + message);
    }

    @Override
    public void onError(int request_id, String errorMsg) {
        String title, message;
        // Only list and validation errors show an alert, and a list error also stops the refresh
        // spinner. Errors from addpost and from the subscription update are not shown.
        if (request_id == questionListRequestId) {
            swipLayout.setRefreshing(false);
            title = getString(R.string.error);
            message = errorMsg;
            AppUtils.showAlertDialog(this, title, message);
        } else if (request_id == iapRequestId) {
            title = getString(R.string.error);
            message = getString(R.string.generic_server_down);
            AppUtils.showAlertDialog(this, title, message);
        }
        requestPending = false;
    }


    @OnClick({R.id.tvBack, R.id.iv_arrow, R.id.btn_subscribe})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvBack:
                onBackPressed();
                break;

            case R.id.iv_arrow:
                //if you typed text it sends
                if (!StringEscapeUtils.escapeJava(AppUtils.stripEmoji(etInput.getText().toString().trim())).isEmpty()) {
                    if ((subscriptionInfo != null && Integer.parseInt(subscriptionInfo.getMessageCount()) > 0) ||
                            prefs.getBoolean("textPurchased")) {
                        sendMessage();
                    } else {
                        String sku = prefs.getString("textSkuList");
                        if (iabHelper != null && iabHelper.isSetupDone()) {
                            try {
                                iabHelper.launchPurchaseFlow(this, sku, 12301,
                                        purchaseFinishedListener, "package");
                                return;
                            } catch (BillingHelper.BillingException ignore) {
                            }
                        }
                        // Reached when billing is not set up or when launching the purchase flow
                        // throws.
                        AppUtils.showAlertDialog(this, getString(R.string.error),
                                getString(R.string.generic_server_down));
                    }
                }
                break;
            case R.id.btn_subscribe:
                Intent subscribeIntent = new Intent(QandATextActivity.this, SubscriptionActivity.class);
                startActivity(subscribeIntent);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for the purchase request code are handed to the billing helper.
        if (requestCode == 12301) {
            Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
            if (iabHelper == null) return;

            // Pass on the activity result to the helper for handling
            if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
                // not handled, so handle it ourselves
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                if (resultCode == Activity.RESULT_OK) {
                    Log.e(TAG, "onActivityResult handled by IABUtil. -------->>>>  " + data.getExtras());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // iabHelper is nulled after dispose so that billing callbacks still pending see null and
        // return early.
        keyboardHelper.release();
        Log.d(TAG, "Destroying helper.");
        if (iabHelper != null) {
            iabHelper.dispose();
            iabHelper = null;
        }


    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is registered only while the activity is started and is removed again in
        // onStop, so replies are dispatched to it only between these two calls.
        apiClient.addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        apiClient.removeListener(this);
    }
}
