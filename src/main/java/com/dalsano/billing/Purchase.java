/*
 * Parses one purchase's JSON once, at construction, into its sku, token and developer payload. It
 * keeps the raw JSON so that toString can show exactly what was received. Malformed JSON throws
 * JSONException from the constructor, so no half-built Purchase exists. Missing keys become empty
 * strings, not null.
 */
package com.dalsano.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as Play's billing service reports it (INAPP_PURCHASE_DATA and its signature).
 * Play's answer alone does not make it valid: the caller has the server validate its token.
 */
public class Purchase {
    private final String itemType;
    private final String originalJson;
    private final String sku;
    private final String token;
    private final String developerPayload;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        sku = o.optString("productId");
        developerPayload = o.optString("developerPayload");
        // A purchase whose JSON carries no "token" key falls back to "purchaseToken". If neither
        // key is present, the token is the empty string.
        token = o.optString("token", o.optString("purchaseToken"));
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}
