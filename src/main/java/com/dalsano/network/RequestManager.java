package com.dalsano.network;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalsano.logging.AppLogger;
import com.dalsano.views.ProgressBarDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends RequestBuilder's parameter maps as form fields to the server and hands every reply to all
 * registered listeners, tagged with the id that sendRequest returned.
 */
public class RequestManager {

    private static final String TAG = "RequestManager";
    private static RequestManager instance;
    private final List<ResponseListener> listeners = new ArrayList<>();
    private int lastRequestId = 0;
    private boolean showProgress = false;

    public static RequestManager getInstance() {
        if (instance == null)
            instance = new RequestManager();
        return instance;
    }

    public void addListener(ResponseListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(ResponseListener listener) {
        listeners.remove(listener);
    }

    /**
     * Shows a progress dialog for the next request only.
     */
    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public int sendRequest(final HashMap<String, String> params, final Context context, String tag, HttpMethod method, String action) {
        final int requestId = ++lastRequestId;
        final ProgressBarDialog progress = showProgress ? new ProgressBarDialog(context) : null;
        showProgress = false;
        NetworkClient client = NetworkClient.getInstance();
        String url = client.getBaseUrl() + action;
        AppLogger.debug(TAG, "request " + requestId + " " + action);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismiss(progress);
                AppLogger.debug(TAG, "response " + requestId + " " + response);
                for (ResponseListener listener : new ArrayList<>(listeners))
                    listener.onResponse(requestId, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismiss(progress);
                String message = ErrorMessageResolver.getErrorMessage(error, context);
                AppLogger.debug(TAG, "error " + requestId + " " + message);
                for (ResponseListener listener : new ArrayList<>(listeners))
                    listener.onError(requestId, message);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        request.setTag(tag);
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(client.getTimeout(), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        client.getRequestQueue().add(request);
        return requestId;
    }

    private static void dismiss(ProgressBarDialog progress) {
        if (progress != null)
            progress.dismiss();
    }
}
