package com.dalsano.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.appbeat.aletrevino.R;

import java.io.File;

/**
 * Holds Volley's request queue, the server's base URL (string resource base_url) and the timeout.
 */
public class NetworkClient {

    private static NetworkClient instance;
    private final RequestQueue requestQueue;
    private final String baseUrl;
    private int timeout = 20 * 1000;

    private NetworkClient(Context context) {
        this.requestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
        this.requestQueue.start();
        this.baseUrl = context.getString(R.string.base_url);
    }

    public static void init(Context context) {
        instance = new NetworkClient(context);
    }

    public static NetworkClient getInstance() {
        return instance;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
