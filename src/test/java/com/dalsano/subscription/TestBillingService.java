/*
 * TestBillingService answers the app's in-app billing AIDL calls inside Robolectric, so no Play
 * Store is needed. bind() registers one instance, so binding to Play's billing intent connects to
 * it. The two fields are the only shared state: getBuyIntent stores the requested sku and
 * developer payload, and purchased() later builds the buy screen's result from them. Calls must
 * therefore come in that order, or the purchase data does not name the product that was bought.
 */
package com.dalsano.subscription;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The test's own Play billing service, bound through Robolectric in place of Play's: it sells what
 * it is asked for, and its buy screen answers with the purchase token the test chose.
 */
class TestBillingService extends IInAppBillingService.Stub {

    private String sku = "";
    private String payload = "";

    /**
     * After this call, a bindService with an equal intent connects to the returned instance, so a
     * test can keep it and later call purchased() on it.
     */
    static TestBillingService bind() {
        TestBillingService service = new TestBillingService();
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.android.vending", "InAppBillingService"), service);
        return service;
    }

    /**
     * What Play's buy screen hands back for the last product asked for.
     */
    Intent purchased(String token, String developerPayload) {
        // The product is always the last one getBuyIntent was asked for, and a null
        // developerPayload reuses the payload that came with that request. For example,
        // getBuyIntent(..., "gold", ..., "p1") followed by purchased("t", null) gives
        // {"productId":"gold","purchaseToken":"t","developerPayload":"p1"}, while a non-null
        // argument replaces "p1".
        String data = "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token
                + "\",\"developerPayload\":\"" + (developerPayload == null ? payload : developerPayload) + "\"}";
        // A RESPONSE_CODE of 0 is the billing API's OK result, and the data and signature extras
        // are the keys under which a purchase result carries its JSON.
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
                .putExtra("INAPP_DATA_SIGNATURE", "signature");
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Reports billing as supported for every API version and every product type.
        return 0;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        // Remembered so that purchased() can echo them; each new request overwrites the last one.
        this.sku = sku;
        this.payload = developerPayload;
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        // The pending intent carries only the purchase action; the result the test hands back
        // comes from purchased(), not from this intent.
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle bundle = new Bundle();
        // Both lists are empty and no continuation token is set, so there are no owned purchases.
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
        return bundle;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
        return null;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        // Every consume succeeds, whatever token is given.
        return 0;
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) {
        return 0;
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type, String developerPayload) {
        return null;
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) {
        return null;
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
        return null;
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
        return 0;
    }
}
