package com.dalsano.model;

import com.google.gson.annotations.SerializedName;

public class Subscription {
    @SerializedName("BundleID")
    private String bundleId;
    @SerializedName("SubscriptionID")
    private String subscriptionId;
    @SerializedName("DeviceID")
    private String deviceId;
    @SerializedName("ProductID")
    private String productId;
    @SerializedName("Name")
    private String name;
    @SerializedName("Price")
    private String price;
    @SerializedName("IsNoAds")
    private String isNoAds;
    @SerializedName("IsSubscription")
    private String isSubscription;
    @SerializedName("Messages")
    private String messages;
    @SerializedName("Posts")
    private String posts;

    public String getBundleId() {
        return bundleId == null ? "" : bundleId;
    }

    public String getSubscriptionId() {
        return subscriptionId == null ? "" : subscriptionId;
    }

    public String getDeviceId() {
        return deviceId == null ? "" : deviceId;
    }

    public String getProductId() {
        return productId == null ? "" : productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getPrice() {
        return price == null ? "" : price;
    }

    public String getIsNoAds() {
        return isNoAds == null ? "" : isNoAds;
    }

    public String getIsSubscription() {
        return isSubscription == null ? "" : isSubscription;
    }

    public String getMessages() {
        return messages == null ? "" : messages;
    }

    public String getPosts() {
        return posts == null ? "" : posts;
    }
}
