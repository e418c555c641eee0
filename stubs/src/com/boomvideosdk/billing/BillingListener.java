// Stand-in for the Boom video/ads SDK's billing listener. The stand-in sells nothing; the type exists for the code that implements it.
package com.boomvideosdk.billing;

import java.util.Map;

public interface BillingListener {

    void onBillingStarted(BillingProduct product);

    void onBillingResult(BillingProduct product, Object result);

    void onProductsLoaded(Map<String, Object> products);

    void onBillingError(BillingProduct product, BillingError error);

    void onBillingCompleted(BillingProduct product);

    void onBillingUpdated(BillingProduct product, Object result);

    void onBillingCancelled(BillingProduct product);
}
