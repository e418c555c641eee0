/*
 * Each plan is turned into JSON with Gson and handed to SubcripOneFragment.newInstance, together
 * with a flag for the last page and the page index.
 */
package com.dalsano.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalsano.fragments.SubcripOneFragment;
import com.dalsano.model.Subscription;
import com.google.gson.Gson;

import java.util.List;

/**
 * One SubcripOneFragment card per subscription plan, in the server's order: the page index picks
 * the card's tier (0 free, 1 silver, 2 gold, then diamond), and the last card hides its right
 * indicator.
 */
public class SubscriptionPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Subscription> subscriptions;

    public SubscriptionPagerAdapter(FragmentManager fragmentManager, List<Subscription> subscriptions, Context context) {
        super(fragmentManager);
        this.subscriptions = subscriptions;
    }

    @Override
    public Fragment getItem(int position) {
        // With three plans, position 2 equals size - 1 and is the only page passed true.
        return SubcripOneFragment.newInstance(new Gson().toJson(subscriptions.get(position)),
                position == subscriptions.size() - 1, position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so getItem is never asked for one.
        return subscriptions == null ? 0 : subscriptions.size();
    }
}
