/*
 * Keeps the owned purchases keyed by sku, so a later purchase with the same sku replaces the
 * earlier one and lookups of unknown skus return null.
 */
package com.dalsano.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases Play's billing service reports as owned, by sku.
 */
public class BillingInventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    /**
     * The owned purchase of a sku, or null.
     */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }
}
