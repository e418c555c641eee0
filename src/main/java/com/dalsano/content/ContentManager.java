/*
 * Turns the data Uri of a launching intent into an ApiRequest and hands it to a listener, null
 * when the Uri does not parse. It also posts such a request to the server through the shared
 * RequestManager. The link's host and path segments are read as one list. The last two entries
 * give the content type and the numeric id, so extra leading segments are ignored.
 */
package com.dalsano.content;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dalsano.model.ApiRequest;
import com.dalsano.network.HttpMethod;
import com.dalsano.network.RequestManager;
import com.dalsano.network.ResponseListener;
import com.dalsano.request.RequestBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the content a deep link names. A link is "&lt;url_scheme&gt;://post/&lt;id&gt;" (also
 * "artistprofile" or "sticker"), or the web share link ".../share/&lt;id&gt;" of a post.
 */
public class ContentManager {

    private static final String TAG = "ContentManager";
    private static final int ARTIST_ID = 188;
    private static ContentManager instance;

    /**
     * Creates the single instance lazily on first call and returns it to every later caller.
     */
    public static ContentManager getInstance() {
        if (instance == null)
            instance = new ContentManager();
        return instance;
    }

    /**
     * Hands the listener the request for the content the intent's link names, or null when the
     * intent carries no such link.
     */
    public void handleIntent(Intent intent, ContentListener listener) {
        // The listener is always called, with null for a missing intent, a missing Uri or an
        // unrecognised link, so callers must handle null.
        listener.onItemLoaded(parseLink(intent == null ? null : intent.getData()));
    }

    /**
     * Asks the server for the content; the reply reaches the listener with the returned request id.
     */
    public int requestContent(Context context, ApiRequest apiRequest, ResponseListener listener) {
        RequestManager requestManager = RequestManager.getInstance();
        // The listener is registered before sending, so a reply cannot arrive before anyone is
        // listening for it.
        requestManager.addListener(listener);
        return requestManager.sendRequest(RequestBuilder.buildRequestParams(apiRequest), context, TAG, HttpMethod.POST, "user/content");
    }

    private ApiRequest parseLink(Uri link) {
        if (link == null)
            return null;
        // For "<url_scheme>://post/42" the host gives "post" and the path gives "42", so the list
        // is [post, 42]. For a share link it is [host, share, 42].
        List<String> parts = new ArrayList<>();
        if (link.getHost() != null)
            parts.add(link.getHost());
        parts.addAll(link.getPathSegments());
        // A bare host with no path, or an empty path, has fewer than two entries and is rejected.
        if (parts.size() < 2)
            return null;
        String id = parts.get(parts.size() - 1);
        RequestBuilder.ApiType type = typeOf(parts.get(parts.size() - 2));
        // The id must be one or more ASCII digits, so "42" passes while "42a" or an empty segment
        // return null.
        if (type == null || !id.matches("\\d+"))
            return null;
        JsonObject request = new JsonObject();
        request.addProperty("ReqID", id);
        request.addProperty("APIType", type.name());
        request.addProperty("ArtistID", ARTIST_ID);
        // Gson maps the built JSON object onto ApiRequest's fields, so these property names must
        // match what ApiRequest expects.
        return new Gson().fromJson(request, ApiRequest.class);
    }

    private static RequestBuilder.ApiType typeOf(String name) {
        // "share" is the web link form and always means a post. Every other name is matched
        // case-insensitively against the ApiType names.
        if (name.equalsIgnoreCase("share"))
            return RequestBuilder.ApiType.Post;
        for (RequestBuilder.ApiType type : RequestBuilder.ApiType.values()) {
            if (type.name().equalsIgnoreCase(name))
                return type;
        }
        return null;
    }
}
