/*
 * Forwards every broadcast it is given to the listener, ignoring its context and intent; which
 * broadcasts arrive depends on how the caller registers it.
 */
package com.dalsano.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives Play's "com.android.vending.billing.PURCHASES_UPDATED" broadcast (the caller registers
 * it for that action) and tells its listener, which then queries the inventory again.
 */
public class BillingBroadcastReceiver extends BroadcastReceiver {

    public interface BroadcastListener {
        void onBroadcastReceived();

        boolean onBackClicked();
    }

    /**
     * Fixed at construction and never null-checked, so a listener is required.
     */
    private final BroadcastListener listener;

    public BillingBroadcastReceiver(BroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onBroadcastReceived();
    }
}
