package com.dalsano.network;

/**
 * Receives the replies of the requests sent through RequestManager, on the main thread.
 * Every registered listener gets every reply and keeps the ids of the requests it sent.
 */
public interface ResponseListener {

    void onResponse(int requestId, String response);

    void onError(int requestId, String message);
}
