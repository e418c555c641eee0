/*
 * getInstance hands out one lazily created client. init must come before any request because it
 * sets the base URL, key and listener that load reads. Both public loaders add their path, and
 * search adds its q term; load then appends api_key, offset and limit and queues a GET, turning
 * every outcome into one call to onGiphyResult.
 */
package com.dalsano.api.giphy;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.appbeat.aletrevino.R;
import com.dalsano.logging.AppLogger;
import com.dalsano.model.giphy.GiphyResponse;
import com.dalsano.network.NetworkClient;
import com.google.gson.Gson;

/**
 * Loads pages of Giphy stickers (trending and search) from the Giphy API, whose base URL is the
 * string resource giphy_base_url, through the app's request queue, and hands each page to the listener
 * given to init.
 */
public class GiphyClient {

    private static final String TAG = "GiphyClient";
    private static GiphyClient instance;
    private String baseUrl;
    private String apiKey;
    private GiphyListener listener;

    public static GiphyClient getInstance() {
        if (instance == null)
            instance = new GiphyClient();
        return instance;
    }

    public void init(Context context, String apiKey, GiphyListener listener) {
        this.baseUrl = context.getString(R.string.giphy_base_url);
        this.apiKey = apiKey;
        this.listener = listener;
    }

    public void getTrending(int offset, int limit) {
        load(Uri.parse(baseUrl + "stickers/trending").buildUpon(), offset, limit);
    }

    public void searchStickers(String query, int offset, int limit) {
        load(Uri.parse(baseUrl + "stickers/search").buildUpon().appendQueryParameter("q", query), offset, limit);
    }

    private void load(Uri.Builder url, int offset, int limit) {
        // Captured now, so a reply goes to the listener set when the request was made, even if
        // init runs again before it arrives.
        final GiphyListener target = listener;
        // appendQueryParameter encodes each value; for offset 25 and limit 25 the query ends with
        // offset=25&limit=25.
        String request = url.appendQueryParameter("api_key", apiKey)
                .appendQueryParameter("offset", String.valueOf(offset))
                .appendQueryParameter("limit", String.valueOf(limit))
                .build().toString();
        AppLogger.debug(TAG, "request " + request);
        NetworkClient.getInstance().getRequestQueue().add(new StringRequest(Request.Method.GET, request, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                GiphyResponse page = null;
                try {
                    page = new Gson().fromJson(response, GiphyResponse.class);
                } catch (RuntimeException e) {
                    AppLogger.logError(TAG, "unreadable reply: " + e.getMessage());
                }
                // A reply that parses but lacks data or pagination is reported the same as a
                // failure, so the listener only ever sees null or a complete page.
                if (page != null && (page.getData() == null || page.getPagination() == null))
                    page = null;
                target.onGiphyResult(page);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLogger.logError(TAG, "request failed: " + error);
                // Network and HTTP errors also end in null; the listener cannot tell them apart
                // from a bad reply.
                target.onGiphyResult(null);
            }
        }));
    }
}
