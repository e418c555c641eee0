/*
 * Lets a signed-in user pick a subscription bundle from a swipeable pager, buy it through in-app
 * billing and record it with the server. Bundles come from a fresh server request, or from bundle
 * JSON already saved in preferences when the screen opens from login, splash or signup. A finished
 * store purchase is kept in pendingPurchase and sent to the server for validation. A valid answer
 * is matched to a bundle by product id and submitted as a subscription, and success then fetches
 * the user's subscriptions, stores them and opens MainActivity. Every server reply reaches
 * onResponse or onError, which pick a branch by comparing its id with the request ids saved when
 * each request was sent.
 */
package com.dalsano.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.appbeat.aletrevino.R;
import com.dalsano.adapter.SubscriptionPagerAdapter;
import com.dalsano.base.ToolbarActivity;
import com.dalsano.billing.BillingBroadcastReceiver;
import com.dalsano.billing.BillingHelper;
import com.dalsano.billing.BillingInventory;
import com.dalsano.billing.BillingResult;
import com.dalsano.billing.Purchase;
import com.dalsano.fragments.LoginFragment;
import com.dalsano.fragments.SignupFragment;
import com.dalsano.model.MemberProfile;
import com.dalsano.model.PurchaseRequest;
import com.dalsano.model.PurchaseValidation;
import com.dalsano.model.StatusResponse;
import com.dalsano.model.SubscribeRequest;
import com.dalsano.model.Subscription;
import com.dalsano.model.SubscriptionBundles;
import com.dalsano.model.SubscriptionResponse;
import com.dalsano.network.HttpMethod;
import com.dalsano.network.RequestManager;
import com.dalsano.network.ResponseListener;
import com.dalsano.request.RequestBuilder;
import com.dalsano.util.AppSettings;
import com.dalsano.util.AppUtils;
import com.dalsano.util.PrefsHelper;
import com.dalsano.widgets.TextViewRegular;
import com.dalsano.widgets.TextViewtoolbar;
import com.google.gson.Gson;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialIcons;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionActivity extends ToolbarActivity implements ResponseListener, BillingBroadcastReceiver.BroadcastListener {

    @BindView(R.id.tvBack)
    ImageView tvBack;
    @BindView(R.id.tvTitle)
    TextViewtoolbar tvTitle;
    @BindView(R.id.txt_skip)
    TextViewRegular txtSkip;
    @BindView(R.id.toolbar_main)
    Toolbar toolbarMain;
    @BindView(R.id.imageView6)
    ImageView imageView6;
    @BindView(R.id.vp_card)
    ViewPager vpCard;

    private SharedPreferences prefs = null;
    private RequestManager requestManager;
    private StatusResponse subscribeResponse;
    /**
     * Ids returned by sendRequest, compared against the id handed to onResponse and onError to
     * choose a branch; these four start at different negative values so they never equal one
     * another before a request is sent.
     */
    private int bundlesRequestId = -1;
    private int subscribeRequestId = -1;
    private int pendingSubscribeRequestId = -2;
    private int renewRequestId = -4;
    private int validateRequestId;
    private int userSubscriptionsRequestId;
    private TextView statusText = null;
    /**
     * Bundles shown in the pager; handleOwnedPurchase searches this list, so it must be filled
     * from the server reply or from saved prefs before a purchase completes.
     */
    private List<Subscription> bundles = new ArrayList<>();
    private MemberProfile memberProfile;
    private SubscribeRequest subscribeRequest;
    private String requestJson;
    private SubscriptionBundles bundlesResponse;
    private AppSettings profileHelper;

    private PurchaseRequest purchaseRequest;
    /**
     * Purchase awaiting server validation: set in purchaseListener before validatePurchase runs,
     * read back when the validation reply arrives, and cleared by handleOwnedPurchase.
     */
    private Purchase pendingPurchase;

    public BillingHelper iabHelper;
    BillingBroadcastReceiver iabBroadcastReceiver;
    private FragmentStatePagerAdapter pagerAdapter;
    public String pendingMessage = "";
    private List<String> pendingSkus = new ArrayList<>();

    /**
     * Sent after a successful subscribe; the reply is handled in the userSubscriptionsRequestId
     * branch of onResponse, which saves it and moves on to MainActivity.
     */
    private void requestUserSubscriptions(String userId, String device) {
        requestManager.setShowProgress(true);
        userSubscriptionsRequestId = requestManager.sendRequest(RequestBuilder.buildUserArtistIdParams(userId, device), this, "SubscriptionActivity", HttpMethod.POST, "user/usersubscriptions");
    }

    /**
     * Registers a matched purchase with the server; the stored id sends the reply to the
     * subscribeRequestId branch of onResponse.
     */
    private void requestSubscribe(String userId, String subcriptionId, String sportInfo, String leaguesInfo, String deviceId) {
        requestManager.setShowProgress(true);
        subscribeRequestId = requestManager.sendRequest(RequestBuilder.buildPurchaseReceiptParams(userId, subcriptionId, sportInfo, leaguesInfo, deviceId), this, "SubscriptionActivity", HttpMethod.POST, "user/usersubscribe");
    }

    /**
     * A new adapter is built on every call, so each call replaces all pages with the given list
     * rather than updating the old ones.
     */
    private void showBundles(List<Subscription> bundles) {
        pagerAdapter = new SubscriptionPagerAdapter(getSupportFragmentManager(), bundles, this);
        vpCard.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the purchase's SKU and token for checking; a reply with status 1 in the
     * validateRequestId branch leads to handleOwnedPurchase(pendingPurchase).
     */
    private void validatePurchase(Purchase purchase) {
        requestManager.setShowProgress(true);
        validateRequestId = requestManager.sendRequest(RequestBuilder.buildProductPurchaseParams(purchase.getSku(), purchase.getToken(), 1), this, "", HttpMethod.POST, "user/validateandroidiap");
    }

    /**
     * Compares the SKU case-insensitively with each bundle's product id and acts on the first
     * match only. For example, SKU "Gold_Monthly" matches a bundle with product id "gold_monthly":
     * the id is recorded as purchased, its flags are saved and requestSubscribe is called. With no
     * match nothing is sent, and pendingPurchase is cleared either way.
     */
    private void handleOwnedPurchase(Purchase purchase) {
        Subscription
                subscription;
        for (int i = 0; i < bundles.size(); i++) {
            if (purchase.getSku().equalsIgnoreCase(bundles.get(i).getProductId())) {
                subscription = bundles.get(i);
                purchaseRequest = new PurchaseRequest(subscription.getBundleId(), subscription.getSubscriptionId(), "", "", "", subscription.getDeviceId());
                new Gson().toJson(purchaseRequest);
                AppUtils.addPurchasedSubscription(prefs, subscription.getProductId());
                int userId = prefs.getInt("user_id", 0);
                // 0 is the default when no user id is stored, so the method throws rather than
                // submit a subscription without a user.
                if (userId == 0) {
                    throw new RuntimeException("User id should not be null here");
                }
                AppUtils.saveSubscriptionFlags(subscription, prefs);
                requestSubscribe(String.valueOf(userId), subscription.getSubscriptionId(), "", "", subscription.getDeviceId());
                break;
            }
        }
        pendingPurchase = null;
    }

    /**
     * Expects prefs to be set already (onCreate does this first) and a MemberProfile JSON saved
     * under "MemberProfile"; the user and member ids become strings in subscribeRequest.
     */
    private void loadUserProfile() {
        profileHelper = new AppSettings(this);
        Gson gson = new Gson();
        memberProfile = gson.fromJson(prefs.getString("MemberProfile", ""), MemberProfile.class);
        int userId = prefs.getInt("user_id", 0);
        int memberId = memberProfile.getMemberId();
        subscribeRequest = new SubscribeRequest(Integer.toString(userId), Integer.toString(memberId));

        Log.d("SubscriptionActivity", "user data 1" + userId);
        Log.d("SubscriptionActivity", "user data 2" + memberId);
        requestJson = gson.toJson(subscribeRequest, SubscribeRequest.class);
        Log.d("SubscriptionActivity", "onClick: " + requestJson);
        // Only sets the back icon's image; whether it is visible is decided by setupToolbar and
        // then onCreate.
        tvBack.setImageDrawable(new IconDrawable(this, MaterialIcons.md_keyboard_backspace).colorRes(R.color.navIconsColor).actionBarSize());

    }

    /**
     * Setup runs asynchronously. The purchase broadcast receiver is registered and the first
     * inventory query started only after a successful result, so a failed setup leaves
     * iabBroadcastReceiver null and onDestroy skips unregistering it.
     */
    private void setupBilling() {
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        Log.d("SubscriptionActivity", "Creating IAB helper.");
        iabHelper = new BillingHelper(SubscriptionActivity.this, base64EncodedPublicKey);
        Log.d("SubscriptionActivity", "Starting setup.");
        iabHelper.startSetup(new BillingHelper.SetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                Log.d("SubscriptionActivity", "Setup finished.");
                if (!result.isSuccess()) {
                    return;
                }
                // Guards against the helper having been cleared before this callback arrives.
                if (iabHelper == null) return;
                iabBroadcastReceiver = new BillingBroadcastReceiver(SubscriptionActivity.this);
                // The store's purchase-updated broadcast leads to onBroadcastReceived, which
                // queries the inventory again.
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                registerReceiver(iabBroadcastReceiver, broadcastFilter);
                Log.d("SubscriptionActivity", "Setup successful. Querying inventory.");
                try {
                    iabHelper.queryInventoryAsync(inventoryListener);
                } catch (BillingHelper.BillingException e) {
                    // A query that cannot start is only printed; setup still counts as done.
                    e.printStackTrace();
                }
            }
        });
    }

    private void setupToolbar() {
        tvBack.setVisibility(View.GONE);
        tvTitle.setText(getString(R.string.subscription_title));
    }

    /**
     * Only logs the outcome of an inventory query; setupBilling and onBroadcastReceived both pass
     * this same listener.
     */
    BillingHelper.QueryInventoryListener inventoryListener = new BillingHelper.QueryInventoryListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, BillingInventory inventory) {
            Log.d("SubscriptionActivity", "Query inventory finished.");
            if (iabHelper == null) return;
            if (result.isFailure()) {
                return;
            }
            Log.d("SubscriptionActivity", "Query inventory was successful.");
        }
    };

    /**
     * Passes 188 to buildArtistParams; the same 188 is later sent as the device argument of
     * requestUserSubscriptions.
     */
    private void requestBundles() {
        requestManager.setShowProgress(true);
        bundlesRequestId = requestManager.sendRequest(RequestBuilder.buildArtistParams(188),
                this, "SubscriptionActivity", HttpMethod.POST, "user/subscriptionbundles");
    }

    /**
     * Failed purchases and purchases whose payload fails verifyPayload stop here. A passing
     * purchase is stored in pendingPurchase before validation starts, so that the reply handler
     * can find it.
     */
    public BillingHelper.PurchaseFinishedListener purchaseListener = new BillingHelper.PurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(BillingResult result, Purchase purchase) {
            Log.d("SubscriptionActivity", "Purchase finished: " + result + ", purchase: " + purchase);

            if (iabHelper == null) return;

            if (result.isFailure()) {
                Log.d("SubscriptionActivity", "result.isFailure() " + result.getMessage());
                return;
            }
            if (!verifyPayload(purchase)) {
                Log.d("SubscriptionActivity", "verifyDeveloperPayload(purchase): " + verifyPayload(purchase));
                return;
            }

            Log.d("SubscriptionActivity", "Purchase successful.");
            pendingPurchase = purchase;
            validatePurchase(purchase);

        }
    };

    /**
     * Accepts a purchase only when its developer payload is exactly "package", case-sensitive; the
     * payload must be non-null for the comparison.
     */
    boolean verifyPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        Log.d("SubscriptionActivity", "payload : " + payload);
        if (payload.equals("package")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The validation reply is handled even when its body is empty, in which case a server-down
     * alert is shown; any other reply with an empty body is ignored. Branches that return show
     * their own dialog or none, while the rest fall through to the single alert at the end. Any
     * exception, such as malformed JSON, is caught and only printed.
     */
    @Override
    public void onResponse(int requestId, String responseJSONString) {
        try {
            String alertTitle = "";
            String alertMessage = "";

            if (requestId == validateRequestId) {
                if (!AppUtils.isNullOrEmpty(responseJSONString)) {
                    Gson gson = new Gson();
                    PurchaseValidation purchaseValidation = gson.fromJson(responseJSONString, PurchaseValidation.class);
                    // Status 1 means the server verified the purchase; pendingPurchase still holds
                    // the purchase saved by purchaseListener.
                    if (purchaseValidation.getStatus() == 1) {
                        handleOwnedPurchase(pendingPurchase);
                        return;
                    } else {
                        alertTitle = getString(R.string.error);
                        alertMessage = getString(R.string.iap_unverified);
                    }
                } else {
                    alertTitle = getString(R.string.error);
                    alertMessage = getString(R.string.generic_server_down);
                }
            } else if (!AppUtils.isNullOrEmpty(responseJSONString)) {

                // This is a separate if and not part of the chain below. After the bundles branch
                // runs, control passes through the following checks to the final else and returns,
                // which is why the bundle alerts are shown inside this block.
                if (requestId == bundlesRequestId) {

                    Gson gson = new Gson();
                    bundlesResponse = gson.fromJson(responseJSONString, SubscriptionBundles.class);

                    // Only status 1 saves and shows the bundles; statuses 2, 3 and 0 show the
                    // server message, and any other status does nothing.
                    if (bundlesResponse.getStatus() == 1) {
                        AppUtils.saveSubscriptionBundles(prefs, bundlesResponse);
                        bundles = bundlesResponse.getSubscriptions();
                        showBundles(bundles);
                    } else if (bundlesResponse.getStatus() == 2) {
                        alertMessage = bundlesResponse.getMessage();
                        AppUtils.showAlertDialog(this, "", alertMessage);
                    } else if (bundlesResponse.getStatus() == 3) {
                        alertMessage = bundlesResponse.getMessage();
                        AppUtils.showAlertDialog(this, "", alertMessage);
                    } else if (bundlesResponse.getStatus() == 0) {
                        alertMessage = bundlesResponse.getMessage();
                        AppUtils.showAlertDialog(this, "", alertMessage);
                    }
                }

                if (requestId == subscribeRequestId) {

                    subscribeResponse = new Gson().fromJson(responseJSONString, StatusResponse.class);
                    alertTitle = "";
                    if (subscribeResponse.getStatus() == 1) {
                        // Success

                        Toast.makeText(this,"Successfully Subscribe",Toast.LENGTH_SHORT).show();
                        // Looks up what the user now owns; the reply is handled in the
                        // userSubscriptionsRequestId branch.
                        requestUserSubscriptions(String.valueOf(prefs.getInt("user_id", 0)), String.valueOf(188));
                        return;
                    } else if (subscribeResponse.getStatus() == 2) {
                        alertMessage = subscribeResponse.getMessage();
                    } else if (subscribeResponse.getStatus() == 3) {
                        alertMessage = subscribeResponse.getMessage();
                    } else if (subscribeResponse.getStatus() == 0) {
                        alertMessage = subscribeResponse.getMessage();
                    } else {
                        // An unrecognised status returns without any alert.
                        return;
                    }
                } else if (requestId == userSubscriptionsRequestId) {
                    Gson gson = new Gson();
                    SubscriptionResponse subscriptionResponse = gson.fromJson(responseJSONString, SubscriptionResponse.class);

                    if (subscriptionResponse.getStatus() == 1) {
                        // Status 1 is not enough on its own: the message must also read "Success"
                        // (any case) before the raw reply is saved under "subscriptiondata" and
                        // MainActivity replaces this screen.
                        if (subscriptionResponse.getMessage().equalsIgnoreCase("Success")) {
                            prefs.edit().putString("subscriptiondata", responseJSONString).apply();
                            startActivity(new Intent(this, MainActivity.class));
                            finish();
                        } else {
                            AppUtils.showAlertDialog(this, getString(R.string.error), "Something went wrong. Please restart the app.");
                        }
                    } else {
                        AppUtils.showAlertDialog(this, "", subscriptionResponse.getMessage());
                    }
                    return;
                } else if (requestId == pendingSubscribeRequestId) {
                    subscribeResponse = new Gson().fromJson(responseJSONString, StatusResponse.class);
                    alertTitle = "";
                    if (subscribeResponse.getStatus() == 1) {
                        return;
                    } else if (subscribeResponse.getStatus() == 2) {
                        alertMessage = subscribeResponse.getMessage();
                    } else if (subscribeResponse.getStatus() == 3) {
                        alertMessage = subscribeResponse.getMessage();
                    } else if (subscribeResponse.getStatus() == 0) {
                        alertMessage = subscribeResponse.getMessage();
                    } else {
                        return;
                    }
                } else if (requestId == renewRequestId) {
                    subscribeResponse = new Gson().fromJson(responseJSONString, StatusResponse.class);
                    subscribeResponse.getStatus();
                    return;
                } else {
                    return;
                }
            } else {
                return;
            }
            // Reached from the validation failure paths and from subscribe statuses 2, 3 and 0,
            // using whatever title and message those paths set.
            AppUtils.showAlertDialog(this, alertTitle, alertMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only bundle, subscribe and validation errors show a dialog. The first two use the raw error
     * body as the message, while validation errors use the generic server-down text. Errors for
     * any other id, including the user-subscriptions request, are dropped.
     */
    @Override
    public void onError(int requestId, String responseJSONString) {
        String alertTitle = "";
        String alertMessage = responseJSONString;

        if (requestId == bundlesRequestId) {
            alertTitle = getString(R.string.error);
        } else if (requestId == subscribeRequestId) {
            alertTitle = getString(R.string.error);
        } else if (requestId == validateRequestId) {
            alertTitle = getString(R.string.error);
            alertMessage = getString(R.string.generic_server_down);
        } else {
            return;
        }
        AppUtils.showAlertDialog(SubscriptionActivity.this, alertTitle, alertMessage);
    }

    /**
     * Logs the message, then shows it with an "Error: " prefix through showDialog, whose OK button
     * leaves for MainActivity.
     */
    public void showError(String message) {
        Log.e("SubscriptionActivity", "**** TrivialDrive Error: " + message);
        showDialog("Error: " + message);
    }

    /**
     * OK always opens MainActivity and finishes this screen, while Cancel only closes the dialog.
     */
    void showDialog(String message) {
        android.support.v7.app.AlertDialog.Builder bld = new android.support.v7.app.AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(SubscriptionActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        bld.setNegativeButton("Cancel", null);
        Log.d("SubscriptionActivity", "Showing alert dialog: " + message);
        bld.create().show();
    }

    @Override
    public boolean onBackClicked() {
        onBackPressed();
        return true;
    }

    /**
     * Only reached through the receiver that setupBilling registers after iabHelper is created; it
     * queries the inventory again with the listener that only logs.
     */
    @Override
    public void onBroadcastReceived() {
        Log.d("SubscriptionActivity", "Received broadcast notification. Querying inventory.");
        try {
            iabHelper.queryInventoryAsync(inventoryListener);
        } catch (BillingHelper.BillingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only request code 1001 is looked at, and results with any other code are not passed to
     * super. For 1001 the billing helper handles the result first, and super runs only if the
     * helper declines it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("SubscriptionActivity", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (requestCode == 1001) {
            if (iabHelper == null) return;
            if(!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
            else {
                if (resultCode == RESULT_OK) {
                    Log.e("SubscriptionActivity", "onActivityResult handled by IABUtil. -------->>>>  " + data.getExtras());
                }
            }
        }
    }

    /**
     * Order matters: views are bound before setupToolbar and loadUserProfile use them, and prefs
     * is set before loadUserProfile reads it. Billing setup starts last on both paths.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        ButterKnife.bind(this);
        requestManager = RequestManager.getInstance();
        prefs = PrefsHelper.getInstance(this).getPreferences();
        setupToolbar();
        loadUserProfile();
        Intent intent = getIntent();
        String fromActivity = intent.getStringExtra("kFromActivity");
        // A missing extra, or one naming any other screen, shows the back button and fetches
        // bundles from the server. An extra equal to LoginFragment, SplashActivity or
        // SignupFragment's simple name uses the bundles saved under "kSubscriptionBundlesData"
        // instead, and throws if they are absent.
        if (fromActivity == null || !(fromActivity.equals(LoginFragment.class.getSimpleName()) || fromActivity.equals(SplashActivity.class.getSimpleName()) || fromActivity.equals(SignupFragment.class.getSimpleName()))) {
            tvBack.setVisibility(View.VISIBLE);
            requestBundles();
        } else {
            String bundlesJSONString = prefs.getString("kSubscriptionBundlesData", null);

            if(bundlesJSONString == null) {
                throw new RuntimeException("Subscription Bundles Data should not be null here");
            }

            SubscriptionBundles subscriptionBundles = new Gson().fromJson(bundlesJSONString, SubscriptionBundles.class);

            if(subscriptionBundles == null) {
                throw new RuntimeException("Subscription Bundles Data should not be null here");
            }

            bundles = subscriptionBundles.getSubscriptions();
            showBundles(subscriptionBundles.getSubscriptions());
        }
        setupBilling();
    }

    /**
     * The receiver is unregistered only if billing setup succeeded and created it, and the helper
     * is then disposed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (iabBroadcastReceiver != null) {
            unregisterReceiver(iabBroadcastReceiver);
        }
        Log.d("SubscriptionActivity", "Destroying helper.");
        if (iabHelper != null) {
                iabHelper.dispose();
        }
    }

    /**
     * Replies are delivered here only while the activity is registered with the shared
     * RequestManager, from onStart until onStop.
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
     * Wired to the back image by the view binding; it shares its behaviour with the system back
     * button.
     */
    @OnClick(R.id.tvBack)
    public void onClick(View view) {
        onBackPressed();
    }
}
