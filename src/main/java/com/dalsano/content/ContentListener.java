package com.dalsano.content;

import com.dalsano.model.ApiRequest;

/**
 * Told by ContentManager.handleIntent what content the launching intent asks for.
 */
public interface ContentListener {

    /**
     * The content a deep link names, or null when the intent is no deep link.
     */
    void onItemLoaded(ApiRequest apiRequest);
}
