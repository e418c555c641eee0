/*
 * Checks the plan cards on the subscription screen. Opened from inside the app, the plans come
 * from the server; after sign-in they come from the stored kSubscriptionBundlesData. The tests
 * also check what each card shows, where the free card leads and how a plan already bought is
 * marked. Cards are reached through the card helper, where index 0 is the free card.
 */
package com.dalsano.subscription;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.appbeat.aletrevino.R;
import com.dalsano.activities.MainActivity;
import com.dalsano.activities.SubscriptionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PlansTest extends SubscriptionTest {

    @Test
    public void fromInsideTheAppThePlansAreFetchedAndShownOneCardEach() throws Exception {
        SubscriptionActivity activity = openPlans();
        assertEquals(1, server.count("user/subscriptionbundles"));
        // card returns the subscribe button, so its parent is the card layout that holds the name,
        // price and feature texts.
        View gold = (View) card(activity, 2).getParent();
        assertEquals("Gold", ((TextView) gold.findViewById(R.id.txt_baseName)).getText().toString());
        assertEquals("$ 5.99 / month", ((TextView) gold.findViewById(R.id.txt_price)).getText().toString());
        assertEquals("Ad free", ((TextView) gold.findViewById(R.id.txt_add)).getText().toString());
        assertEquals("20 messages to the artist", ((TextView) gold.findViewById(R.id.txt_message)).getText().toString());
        assertEquals("Exclusive posts", ((TextView) gold.findViewById(R.id.txt_post)).getText().toString());
        // The fetched reply is also stored under kSubscriptionBundlesData, which is recognised
        // here by the gold product id inside it.
        assertTrue(prefs().getString("kSubscriptionBundlesData", "").contains("gold_monthly"));
    }

    @Test
    public void afterSignInTheStoredPlansAreShownWithoutAsking() throws Exception {
        signIn();
        // Two stored plans stand in for the server's three, and the kFromActivity extra of
        // "LoginFragment" selects the stored path. Seeing two cards, and no bundle request even
        // after waiting, shows the stored list was used.
        prefs().edit().putString("kSubscriptionBundlesData", "{\"Status\":1,\"Subscriptions\":["
                + "{\"Name\":\"Free Access\",\"ProductID\":\"free_access\",\"Price\":\"0\",\"IsNoAds\":\"0\",\"Messages\":\"0\",\"Posts\":\"0\"},"
                + "{\"Name\":\"Stored\",\"ProductID\":\"stored\",\"Price\":\"1.00\",\"IsNoAds\":\"1\",\"Messages\":\"1\",\"Posts\":\"1\"}]}").commit();
        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class,
                new Intent().putExtra("kFromActivity", "LoginFragment")).setup().get();
        assertEquals(2, cardCount(activity));
        View stored = (View) card(activity, 1).getParent();
        assertEquals("Stored", ((TextView) stored.findViewById(R.id.txt_baseName)).getText().toString());
        waitForReplies();
        assertEquals(0, server.count("user/subscriptionbundles"));
    }

    @Test
    public void theFreeCardGoesToTheMainScreen() throws Exception {
        SubscriptionActivity activity = openPlans();
        card(activity, 0).performClick();
        assertEquals(MainActivity.class.getName(), className(nextStarted(activity)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPlanAlreadyBoughtShowsSubscribedInGreenTheOthersDoNot() throws Exception {
        // subscriptionPurchased holds a JSON array of product ids, and silver_monthly is card 1.
        // Only that card reads "Subscribed", on an opaque green background (ARGB 0xFF00FF00).
        prefs().edit().putString("subscriptionPurchased", "[\"silver_monthly\"]").commit();
        SubscriptionActivity activity = openPlans();
        assertEquals("Subscribed", card(activity, 1).getText().toString());
        assertEquals(0xFF00FF00, ((ColorDrawable) card(activity, 1).getBackground()).getColor());
        assertEquals("Subscribe", card(activity, 2).getText().toString());
    }
}
