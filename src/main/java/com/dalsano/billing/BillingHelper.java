/*
 * Calls must follow a fixed order: startSetup, wait for a successful SetupFinishedListener result,
 * then launchPurchaseFlow, queryInventoryAsync or consumeAsync, and finally dispose. Only one
 * asynchronous operation runs at a time, guarded by the synchronized asyncInProgress flag; a
 * purchase holds that flag from launch until the activity passes Play's result to
 * handleActivityResult. Inventory and consume calls use the service on a new thread and post their
 * result through mainHandler, while the disposed flag stops any late result from reaching a
 * listener. Play's response codes are passed through as they are; the negative IABHELPER codes
 * mark failures this class detects itself.
 */
package com.dalsano.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * In-app billing (version 3) through Play's billing service, in the manner of Google's IabHelper.
 * It binds to "com.android.vending.billing.InAppBillingService.BIND" in package
 * "com.android.vending"; where that service is absent, setup finishes with a failure and nothing
 * can be bought. A purchase Play reports is handed to the listener as it came; whether it is valid
 * is for the server to answer (the caller sends its token to user/validateandroidiap).
 * Listeners are called on the main thread.
 */
public class BillingHelper {

    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface QueryInventoryListener {
        void onQueryInventoryFinished(BillingResult result, BillingInventory inventory);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface ConsumeListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    /**
     * Thrown when an operation is started while another asynchronous one is still running, or
     * when Play's service answers an inventory query with an error.
     */
    public static class BillingException extends Exception {
        private final BillingResult result;

        public BillingException(int response, String message) {
            this(new BillingResult(response, message));
        }

        public BillingException(BillingResult result) {
            super(result.getMessage());
            this.result = result;
        }

        /**
         * Package-private; the async runners read it to hand the failure's code and message to
         * their listener.
         */
        BillingResult getResult() {
            return result;
        }
    }

    private static final String TAG = "BillingHelper";
    /**
     * Passed as the API version on every call to Play's billing service.
     */
    private static final int API_VERSION = 3;

    /**
     * Play's own response codes are non-negative, with 0 meaning success; the helper's codes below
     * are all -1001 or lower, so the two ranges never overlap.
     */
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    private static final int IABHELPER_BAD_RESPONSE = -1002;
    private static final int IABHELPER_USER_CANCELLED = -1005;
    private static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    private static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    private static final int IABHELPER_MISSING_TOKEN = -1007;
    private static final int IABHELPER_UNKNOWN_ERROR = -1008;

    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String ITEM_TYPE_SUBS = "subs";

    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

    /**
     * Application context, not the caller's, so holding it does not keep an activity alive;
     * dispose sets it to null, and the worker paths treat null as a remote failure.
     */
    private Context context;
    /**
     * Results from the background threads are posted here so listeners run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until the connection arrives, and again after a disconnect or dispose.
     */
    private IInAppBillingService service;
    private ServiceConnection serviceConnection;
    /**
     * Becomes true only after Play confirms in-app billing support; dispose resets it.
     */
    private boolean setupDone = false;
    /**
     * Once true it stays true; a connection or posted result that arrives afterwards is dropped.
     */
    private boolean disposed = false;
    private boolean subscriptionsSupported = false;
    private boolean asyncInProgress = false;
    private String asyncOperation = "";
    /**
     * -1 while no purchase is pending; handleActivityResult compares incoming request codes with
     * it.
     */
    private int requestCode = -1;
    /**
     * Remembered at launch so the Purchase built from Play's reply carries the type that was
     * bought.
     */
    private String purchasingItemType;
    private PurchaseFinishedListener purchaseListener;
    private boolean debugLogging = false;

    /**
     * @param base64PublicKey the app's licence key from the Play console. No purchase is accepted
     *                        on the strength of it: validity is the server's answer.
     */
    public BillingHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
    }

    /**
     * Setup finishes asynchronously through the listener, except when binding fails; then the
     * listener is called before this method returns.
     */
    public void startSetup(final SetupFinishedListener listener) {
        if (setupDone) throw new IllegalStateException("BillingHelper is already set up.");
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // setupDone stays true after a disconnect, so later calls pass checkSetupDone with
                // no service; consume and queryPurchases report that as a remote exception.
                service = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A connection that completes after dispose is ignored, so the listener is not
                // called for a helper that is already gone.
                if (disposed) return;
                service = binder == null ? null : IInAppBillingService.Stub.asInterface(binder);
                if (service == null) {
                    listener.onSetupFinished(new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            "Billing service unavailable on device."));
                    return;
                }
                String packageName = context.getPackageName();
                try {
                    int response = service.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        listener.onSetupFinished(new BillingResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                    // Subscription support is only recorded; its absence does not fail setup but
                    // makes queryInventory skip the subscription query.
                    subscriptionsSupported = service.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
                    setupDone = true;
                } catch (RemoteException e) {
                    listener.onSetupFinished(new BillingResult(IABHELPER_REMOTE_EXCEPTION,
                            "RemoteException while setting up in-app billing."));
                    return;
                }
                listener.onSetupFinished(new BillingResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the package makes the intent explicit, so only Play's app can answer the bind.
        serviceIntent.setPackage("com.android.vending");
        boolean bound;
        try {
            // bindService can return false or throw SecurityException; both are handled the same
            // way below.
            bound = context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
        if (!bound) {
            // Cleared so dispose does not try to unbind a connection that was never bound.
            serviceConnection = null;
            listener.onSetupFinished(new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    public synchronized boolean isAsyncInProgress() {
        return asyncInProgress;
    }

    /**
     * Unbinds only if a connection was bound, then marks the helper disposed so results already
     * queued on mainHandler and late connections reach no listener.
     */
    public void dispose() {
        setupDone = false;
        if (serviceConnection != null && context != null) {
            context.unbindService(serviceConnection);
        }
        disposed = true;
        context = null;
        serviceConnection = null;
        service = null;
        purchaseListener = null;
    }

    /**
     * Buys a managed in-app product; the result comes to the listener through
     * handleActivityResult, which the activity calls with the same request code.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   PurchaseFinishedListener listener, String extraData) throws BillingException {
        // checkSetupDone throws an unchecked IllegalStateException; flagStartAsync throws the
        // declared BillingException if another operation is running. Both happen before anything
        // is sent to Play.
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        // Always the in-app type; this method starts no subscription purchase.
        String itemType = ITEM_TYPE_INAPP;
        try {
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, itemType, extraData);
            int response = getResponseCodeFromBundle(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                Log.e(TAG, "Unable to buy item, Error response: " + getResponseDesc(response));
                // Every failure path ends the async flag before calling the listener, so the
                // listener may start another operation.
                flagEndAsync();
                listener.onPurchaseFinished(new BillingResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            // The request code, listener and type are saved before the purchase screen starts,
            // since handleActivityResult needs all three when Play's result comes back.
            this.requestCode = requestCode;
            purchaseListener = listener;
            purchasingItemType = itemType;
            // From here the async flag stays set until handleActivityResult receives this request
            // code.
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            flagEndAsync();
            listener.onPurchaseFinished(new BillingResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            flagEndAsync();
            listener.onPurchaseFinished(new BillingResult(IABHELPER_REMOTE_EXCEPTION,
                    "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Hands Play's purchase result to the purchase listener. Returns false when the request code
     * is not the one of the purchase in progress.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Checked before anything else, so results for other requests leave the pending purchase
        // and the async flag untouched.
        if (requestCode != this.requestCode) return false;
        checkSetupDone("handleActivityResult");
        // The flag and saved state are cleared before the listener runs, so the listener can start
        // a consume or another purchase at once.
        flagEndAsync();
        PurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        this.requestCode = -1;

        if (data == null) {
            listener.onPurchaseFinished(new BillingResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        int responseCode = getResponseCodeFromBundle(data.getExtras());
        BillingResult result;
        Purchase purchase = null;
        // Four outcomes: success with data, Play's error code under RESULT_OK, the user backing
        // out, or any other result code (-1006). A cancelled purchase, for example, arrives with
        // RESULT_CANCELED and reaches the listener as -1005 with a null purchase.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
            String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
            // Success needs both the purchase JSON and its signature; if either is missing the
            // result is -1008 with no purchase.
            if (purchaseData == null || dataSignature == null) {
                result = new BillingResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature");
            } else {
                try {
                    // The Purchase constructor throws JSONException on unreadable data, which is
                    // reported as -1002.
                    purchase = new Purchase(purchasingItemType, purchaseData, dataSignature);
                    result = new BillingResult(BILLING_RESPONSE_RESULT_OK, "Success");
                } catch (JSONException e) {
                    result = new BillingResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                }
            }
        } else if (resultCode == Activity.RESULT_OK) {
            result = new BillingResult(responseCode, "Problem purchasing item.");
        } else if (resultCode == Activity.RESULT_CANCELED) {
            result = new BillingResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else {
            result = new BillingResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        }
        listener.onPurchaseFinished(result, purchase);
        return true;
    }

    /**
     * Asks Play's service for the owned products (and subscriptions, where supported) on a
     * background thread; the listener gets the inventory on the main thread.
     */
    public void queryInventoryAsync(final QueryInventoryListener listener) throws BillingException {
        // Both checks run on the caller's thread, so misuse fails at once rather than on the
        // worker.
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                BillingResult result = new BillingResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                BillingInventory inventory = null;
                try {
                    inventory = queryInventory();
                } catch (BillingException e) {
                    result = e.getResult();
                }
                // The flag is released on the worker thread before the result is posted, so a new
                // operation may already start before the listener runs.
                flagEndAsync();
                final BillingResult finalResult = result;
                final BillingInventory finalInventory = inventory;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // disposed is checked when the posted task runs on the main thread, not
                        // when the query started, so disposing while the query is in flight
                        // suppresses the callback.
                        if (!disposed) {
                            listener.onQueryInventoryFinished(finalResult, finalInventory);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Consumes a bought product on a background thread, so that it can be bought again; the
     * listener gets the result on the main thread.
     */
    public void consumeAsync(final Purchase purchase, final ConsumeListener listener) throws BillingException {
        checkSetupDone("consume");
        flagStartAsync("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The success message naming the sku is built first and replaced only if consume
                // throws.
                BillingResult result = new BillingResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
                try {
                    consume(purchase);
                } catch (BillingException e) {
                    result = e.getResult();
                }
                flagEndAsync();
                final BillingResult finalResult = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!disposed) {
                            listener.onConsumeFinished(purchase, finalResult);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Throws with -1007 when the token is empty, with -1001 when the service or context is gone or
     * the call fails remotely, or with Play's own code when it refuses the consume.
     */
    private void consume(Purchase purchase) throws BillingException {
        String token = purchase.getToken();
        if (token == null || token.length() == 0) {
            throw new BillingException(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.getSku());
        }
        // Read into locals once, so a concurrent dispose or disconnect cannot null them between
        // the check and the call.
        IInAppBillingService billingService = service;
        Context ctx = context;
        try {
            // A missing service or context is turned into RemoteException so it shares the -1001
            // path below.
            if (billingService == null || ctx == null) throw new RemoteException();
            if (debugLogging) Log.d(TAG, "Consuming sku: " + purchase.getSku());
            int response = billingService.consumePurchase(API_VERSION, ctx.getPackageName(), token);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new BillingException(response, "Error consuming sku " + purchase.getSku());
            }
        } catch (RemoteException e) {
            throw new BillingException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + purchase);
        }
    }

    /**
     * Queries owned in-app products first, then subscriptions only if setup found them supported;
     * the first non-OK code stops the query and becomes the exception's code.
     */
    private BillingInventory queryInventory() throws BillingException {
        BillingInventory inventory = new BillingInventory();
        try {
            int response = queryPurchases(inventory, ITEM_TYPE_INAPP);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new BillingException(response, "Error refreshing inventory (querying owned items).");
            }
            if (subscriptionsSupported) {
                response = queryPurchases(inventory, ITEM_TYPE_SUBS);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    throw new BillingException(response, "Error refreshing inventory (querying owned subscriptions).");
                }
            }
        } catch (RemoteException e) {
            throw new BillingException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
        } catch (JSONException e) {
            throw new BillingException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
        }
        return inventory;
    }

    /**
     * Returns a response code instead of throwing for Play errors; only RemoteException and
     * JSONException escape, which queryInventory maps to -1001 and -1002.
     */
    private int queryPurchases(BillingInventory inventory, String itemType) throws RemoteException, JSONException {
        IInAppBillingService billingService = service;
        Context ctx = context;
        if (billingService == null || ctx == null) return IABHELPER_REMOTE_EXCEPTION;
        String continueToken = null;
        // Play returns owned items in pages, and the loop asks again with each reply's
        // continuation token until it is null or empty. With two pages, the first reply's token
        // fetches the second, whose missing token ends the loop.
        do {
            Bundle ownedItems = billingService.getPurchases(API_VERSION, ctx.getPackageName(), itemType, continueToken);
            int response = getResponseCodeFromBundle(ownedItems);
            if (response != BILLING_RESPONSE_RESULT_OK) return response;
            // Both lists must be present; a reply missing either one is reported as -1002.
            if (!ownedItems.containsKey(RESPONSE_INAPP_PURCHASE_DATA_LIST)
                    || !ownedItems.containsKey(RESPONSE_INAPP_SIGNATURE_LIST)) {
                return IABHELPER_BAD_RESPONSE;
            }
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            // The data and signature lists are parallel: entry i of one belongs to entry i of the
            // other.
            for (int i = 0; i < purchaseDataList.size(); i++) {
                inventory.addPurchase(new Purchase(itemType, purchaseDataList.get(i), signatureList.get(i)));
            }
            continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
        } while (continueToken != null && continueToken.length() > 0);
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Throws IllegalStateException, which callers need not declare, unlike the BillingException
     * from flagStartAsync.
     */
    private void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("BillingHelper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * Synchronized together with flagEndAsync and isAsyncInProgress because worker threads clear
     * the flag while the main thread may be testing it.
     */
    private synchronized void flagStartAsync(String operation) throws BillingException {
        if (asyncInProgress) {
            throw new BillingException(IABHELPER_UNKNOWN_ERROR, "Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
    }

    private synchronized void flagEndAsync() {
        asyncOperation = "";
        asyncInProgress = false;
    }

    /**
     * A missing bundle or missing code counts as success (0). An Integer is returned as is, a Long
     * is narrowed to int, and any other type gives -1002.
     */
    private static int getResponseCodeFromBundle(Bundle bundle) {
        Object o = bundle == null ? null : bundle.get(RESPONSE_CODE);
        if (o == null) return BILLING_RESPONSE_RESULT_OK;
        if (o instanceof Integer) return (Integer) o;
        if (o instanceof Long) return (int) ((Long) o).longValue();
        return IABHELPER_BAD_RESPONSE;
    }

    /**
     * Uses two tables. Play codes 0 to 8 index playDesc directly, and helper codes map through
     * index = -1000 - code: -1005 gives index 5, "-1005:User cancelled", while 7 gives "7:Item
     * Already Owned". Codes below -1010 end as "Unknown BillingHelper Error", and codes from -999
     * to -1 or from 9 up end as ":Unknown".
     */
    static String getResponseDesc(int code) {
        String[] playDesc = ("0:OK/1:User Canceled/2:Service Unavailable/3:Billing Unavailable/4:Item unavailable/"
                + "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
        String[] helperDesc = ("0:OK/-1001:Remote exception during initialization/-1002:Bad response received/"
                + "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/"
                + "-1006:Unknown purchase response/-1007:Missing token/-1008:Unknown error/"
                + "-1009:Subscriptions not available/-1010:Invalid consumption attempt").split("/");
        if (code <= -1000) {
            int index = -1000 - code;
            if (index < helperDesc.length) return helperDesc[index];
            return code + ":Unknown BillingHelper Error";
        } else if (code < 0 || code >= playDesc.length) {
            return code + ":Unknown";
        }
        return playDesc[code];
    }
}
