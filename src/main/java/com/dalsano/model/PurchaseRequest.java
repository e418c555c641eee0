package com.dalsano.model;

import com.google.gson.annotations.SerializedName;

public class PurchaseRequest {
    @SerializedName("UserID")
    private String userId;
    @SerializedName("PlanID")
    private String planId;
    @SerializedName("Token")
    private String token;
    @SerializedName("StartDate")
    private String startDate;
    @SerializedName("EndDate")
    private String endDate;
    @SerializedName("MessageCount")
    private String messageCount;
    @SerializedName("ProductID")
    private String productId;
    @SerializedName("PurchaseTime")
    private String purchaseTime;

    public PurchaseRequest(String userId, String planId, String token, String startDate, String endDate, String messageCount) {
        this.userId = userId;
        this.planId = planId;
        this.token = token;
        this.startDate = startDate;
        this.endDate = endDate;
        this.messageCount = messageCount;
    }

    public String getPlanId() {
        return planId == null ? "" : planId;
    }

    public String getToken() {
        return token == null ? "" : token;
    }

    public String getStartDate() {
        return startDate == null ? "" : startDate;
    }

    public String getEndDate() {
        return endDate == null ? "" : endDate;
    }

    public String getMessageCount() {
        return messageCount == null ? "" : messageCount;
    }

    public void setMessageCount(String messageCount) {
        this.messageCount = messageCount;
    }

    public String getProductId() {
        return productId == null ? "" : productId;
    }

    public String getPurchaseTime() {
        return purchaseTime == null ? "" : purchaseTime;
    }

    public void setPurchaseTime(String purchaseTime) {
        this.purchaseTime = purchaseTime;
    }
}
