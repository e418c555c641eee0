package com.dalsano.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class SubscriptionResponse {
    @SerializedName("Status")
    private int status;
    @SerializedName("Message")
    private String message;
    @SerializedName("Purchases")
    private ArrayList<PurchaseRequest> purchases;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public ArrayList<PurchaseRequest> getPurchases() {
        return purchases;
    }

    public void setPurchases(ArrayList<PurchaseRequest> purchases) {
        this.purchases = purchases;
    }
}
