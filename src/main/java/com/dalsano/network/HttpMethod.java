package com.dalsano.network;

/**
 * HTTP methods a request can be sent with.
 */
public enum HttpMethod {
    POST
}
