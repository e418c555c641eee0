package com.dalsano.model;

import com.google.gson.annotations.SerializedName;

public class StatusResponse {
    @SerializedName("Status")
    private int status;
    @SerializedName("Message")
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }
}
