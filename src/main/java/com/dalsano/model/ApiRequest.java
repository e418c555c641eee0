/*
 * Request descriptor that Gson fills from the ReqID, APIType and ArtistID keys. It is read-only
 * here, and the request id is never returned as null.
 */
package com.dalsano.model;

import com.dalsano.request.RequestBuilder;
import com.google.gson.annotations.SerializedName;

public class ApiRequest {
    @SerializedName("ReqID")
    private String reqId;
    @SerializedName("APIType")
    private RequestBuilder.ApiType apiType;
    @SerializedName("ArtistID")
    private int artistId;

    public String getReqId() {
        // A missing ReqID reads as an empty string, so callers can compare it without a null
        // check.
        return reqId == null ? "" : reqId;
    }

    public RequestBuilder.ApiType getApiType() {
        return apiType;
    }

    public int getArtistId() {
        return artistId;
    }
}
