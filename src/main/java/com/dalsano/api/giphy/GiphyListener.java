package com.dalsano.api.giphy;

import com.dalsano.model.giphy.GiphyResponse;

/**
 * Receives the pages GiphyClient loads, on the main thread.
 */
public interface GiphyListener {

    /**
     * The page that was loaded, or null when the request failed.
     */
    void onGiphyResult(GiphyResponse response);
}
