/*
 * openPlans signs in, builds the plans screen and waits until the card pager holds three cards.
 * cardCount reports 0 while the pager has no adapter yet, which lets waitFor poll it before the
 * plans arrive. card moves the pager to the wanted index so the page for it is created, then finds
 * its fragment by the keyIndex argument and returns that page's subscribe button.
 */
package com.dalsano.subscription;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.appbeat.aletrevino.R;
import com.dalsano.AppTest;
import com.dalsano.activities.SubscriptionActivity;
import com.dalsano.fragments.SubcripOneFragment;

import org.robolectric.Robolectric;

/**
 * Opens the plans screen for the seeded fan, signed in, and finds the plan cards on it.
 */
abstract class SubscriptionTest extends AppTest {

    /**
     * From inside the app: the plans come from the server.
     */
    protected SubscriptionActivity openPlans() throws Exception {
        signIn();
        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        // Three cards are expected from the server's seeded plans, counting the free card.
        waitFor(() -> cardCount(activity) == 3);
        return activity;
    }

    protected static int cardCount(SubscriptionActivity activity) {
        ViewPager pager = activity.findViewById(R.id.vp_card);
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    /**
     * The subscribe button of the card at the index (0 is the free card).
     */
    protected static Button card(SubscriptionActivity activity, int index) throws Exception {
        ViewPager pager = activity.findViewById(R.id.vp_card);
        // Jumping without animation and then idling lets the pager create the page at that index.
        // Only a fragment whose view exists can be searched below.
        pager.setCurrentItem(index, false);
        idle();
        // Fragments are matched on their keyIndex argument rather than their order in the
        // manager's list. A fragment without a view is skipped, since it has no button to return.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (fragment instanceof SubcripOneFragment && fragment.getArguments().getInt("keyIndex") == index
                    && fragment.getView() != null)
                return fragment.getView().findViewById(R.id.btn_subscribe);
        // An AssertionError makes a missing card fail the test directly instead of returning null.
        throw new AssertionError("no card " + index);
    }
}
