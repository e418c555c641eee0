package com.dalsano.model;

import com.google.gson.annotations.SerializedName;

public class PurchaseValidation {
    @SerializedName("Status")
    private int status;

    public int getStatus() {
        return status;
    }
}
