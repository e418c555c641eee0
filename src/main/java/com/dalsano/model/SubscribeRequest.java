package com.dalsano.model;

import com.google.gson.annotations.SerializedName;

public class SubscribeRequest {
    @SerializedName("UserID")
    private String userId;
    @SerializedName("MemberID")
    private String memberId;

    public SubscribeRequest(String userId, String memberId) {
        this.userId = userId;
        this.memberId = memberId;
    }
}
