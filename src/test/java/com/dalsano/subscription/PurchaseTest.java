/*
 * Walks a plan purchase through in-app billing and the server's validation. buySilver waits until
 * the billing helper has finished setup and has no async call running, then taps card 1. It
 * expects the billing purchase intent and feeds back the TestBillingService result for the given
 * token and payload. A plan is unlocked only when the server knows the token and the payload is
 * the expected one. nothingUnlocked checks every place an unlock would show.
 */
package com.dalsano.subscription;

import android.app.Activity;

import com.appbeat.aletrevino.R;
import com.dalsano.activities.MainActivity;
import com.dalsano.activities.SubscriptionActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PurchaseTest extends SubscriptionTest {

    private SubscriptionActivity buySilver(TestBillingService play, String token, String payload) throws Exception {
        SubscriptionActivity activity = openPlans();
        waitFor(() -> activity.iabHelper.isSetupDone() && !activity.iabHelper.isAsyncInProgress());
        card(activity, 1).performClick();
        assertEquals("com.android.vending.billing.PURCHASE", shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(activity).callOnActivityResult(1001, Activity.RESULT_OK, play.purchased(token, payload));
        return activity;
    }

    /**
     * True only when both flags are unset, the purchased list is still "[]" and the server holds
     * no purchase.
     */
    private boolean nothingUnlocked() {
        return !prefs().getBoolean("isSubscription", false) && !prefs().getBoolean("isNoAdsSubsActive", false)
                && prefs().getString("subscriptionPurchased", "[]").equals("[]") && server.state().getAsJsonArray("Purchases").size() == 0;
    }

    @Test
    public void withoutPlayBillingThePurchaseCannotStartAndNothingIsUnlocked() throws Exception {
        SubscriptionActivity activity = openPlans();
        card(activity, 1).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.post_error), dialogMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, server.count("user/validateandroidiap"));
        assertTrue(nothingUnlocked());
    }

    @Test
    public void aVerifiedPurchaseRecordsThePlanAndOpensTheMainScreenUnlocked() throws Exception {
        TestBillingService play = TestBillingService.bind();
        // Registering the token first is what lets validation pass. The purchase is then recorded
        // on the server with PlanID 2 and MessageCount 5, and the same count appears in the stored
        // subscriptiondata.
        server.registerPurchaseToken("token-silver");
        SubscriptionActivity activity = buySilver(play, "token-silver", null);
        assertEquals(MainActivity.class.getName(), className(nextStarted(activity)));
        assertTrue(activity.isFinishing());
        assertTrue(prefs().getBoolean("isSubscription", false));
        assertTrue(prefs().getBoolean("isNoAdsSubsActive", false));
        assertEquals("[\"silver_monthly\"]", prefs().getString("subscriptionPurchased", ""));
        JsonObject purchase = server.state().getAsJsonArray("Purchases").get(0).getAsJsonObject();
        assertEquals("2", purchase.get("PlanID").getAsString());
        assertEquals("5", purchase.get("MessageCount").getAsString());
        assertTrue(prefs().getString("subscriptiondata", "").contains("\"MessageCount\":\"5\""));
    }

    @Test
    public void anUnregisteredTokenIsRefusedAsUnverified() throws Exception {
        TestBillingService play = TestBillingService.bind();
        // This token was never registered, so the single validation call fails. The iap_unverified
        // dialog shows and the screen stays open.
        SubscriptionActivity activity = buySilver(play, "token-forged", null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.iap_unverified), dialogMessage());
        assertEquals(1, server.count("user/validateandroidiap"));
        assertFalse(activity.isFinishing());
        assertTrue(nothingUnlocked());
    }

    @Test
    public void aPurchaseWithAnotherPayloadIsNotSentForValidation() throws Exception {
        TestBillingService play = TestBillingService.bind();
        server.registerPurchaseToken("token-silver");
        // A payload of "other" stops the purchase before validation, so the validation count stays
        // 0 even though the token is registered.
        SubscriptionActivity activity = buySilver(play, "token-silver", "other");
        waitForReplies();
        assertEquals(0, server.count("user/validateandroidiap"));
        assertFalse(activity.isFinishing());
        assertTrue(nothingUnlocked());
    }

    @Test
    public void aPlanWithoutExclusivePostsRemovesAdsOnly() throws Exception {
        // Setting the silver plan's IsSubscription to "0" makes the same purchase turn on only the
        // no-ads flag.
        server.state().getAsJsonArray("Subscriptions").get(1).getAsJsonObject().addProperty("IsSubscription", "0");
        TestBillingService play = TestBillingService.bind();
        server.registerPurchaseToken("token-silver");
        SubscriptionActivity activity = buySilver(play, "token-silver", null);
        assertEquals(MainActivity.class.getName(), className(nextStarted(activity)));
        assertTrue(prefs().getBoolean("isNoAdsSubsActive", false));
        assertFalse(prefs().getBoolean("isSubscription", false));
    }
}
