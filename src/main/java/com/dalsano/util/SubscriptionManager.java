/*
 * Sends the subscriptions-refresh request for the signed-in user as soon as the object is built,
 * and keeps the id RequestManager returns so the caller can match the reply. release() cancels by
 * the class's TAG, so it drops every queued request with that tag, including those of other
 * instances.
 */
package com.dalsano.util;

import android.content.Context;

import com.dalsano.model.SubscriptionBundles;
import com.dalsano.network.HttpMethod;
import com.dalsano.network.NetworkClient;
import com.dalsano.network.RequestManager;
import com.dalsano.request.RequestBuilder;

/**
 * Restores the signed-in user's subscriptions on the server as soon as it is made; the reply reaches the
 * screen's ResponseListener under getRequestId().
 */
public class SubscriptionManager {

    private static final String TAG = "SubscriptionManager";
    private static final int ARTIST_ID = 188;
    private final int requestId;

    public SubscriptionManager(Context context, SubscriptionBundles bundles) {
        // Without a saved user_id, the request goes out with user 0.
        int userId = PrefsHelper.getInstance(context).getPreferences().getInt("user_id", 0);
        requestId = RequestManager.getInstance().sendRequest(RequestBuilder.buildArtistUserParams(ARTIST_ID, userId),
                context, TAG, HttpMethod.POST, "user/usersubscriptionsrefresh");
    }

    public int getRequestId() {
        return requestId;
    }

    /**
     * Drops the restore request if its reply hasn't come yet.
     */
    public void release() {
        NetworkClient.getInstance().getRequestQueue().cancelAll(TAG);
    }
}
