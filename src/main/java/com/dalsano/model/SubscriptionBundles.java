package com.dalsano.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class SubscriptionBundles {
    @SerializedName("Status")
    private int status;
    @SerializedName("Message")
    private String message;
    @SerializedName("Subscriptions")
    private List<Subscription> subscriptions;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public List<Subscription> getSubscriptions() {
        return subscriptions;
    }
}
