/*
 * Login result filled by Gson: status and message, user record lists, optional QA settings,
 * product identifiers, pool and bucket names, and the member and artist profiles. Only the string
 * fields fall back to an empty string. Lists, QaSettings and both profiles return null when
 * absent, and int fields read 0.
 */
package com.dalsano.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class LoginResponse {
    @SerializedName("Status")
    private int status;
    @SerializedName("Message")
    private String message;
    @SerializedName("Data")
    private ArrayList<UserRecord> data;
    /**
     * Data and Users both hold UserRecord lists, under separate keys.
     */
    @SerializedName("Users")
    private ArrayList<UserRecord> users;
    /**
     * Declared as Object elements, so Gson fills them with generic maps, lists, strings, doubles
     * or booleans and not with a model class.
     */
    @SerializedName("Activities")
    private ArrayList<Object> activities;
    @SerializedName("IsQa")
    private int isQa;
    @SerializedName("QaType")
    private String qaType;
    /**
     * QaName is an int although QaType is a string, so a non-numeric QaName makes Gson's parse
     * fail.
     */
    @SerializedName("QaName")
    private int qaName;
    @SerializedName("QaInfo")
    private QaSettings qaInfo;
    @SerializedName("ProductType")
    private String productType;
    @SerializedName("ProductSKUID")
    private String productSkuId;
    @SerializedName("CognitoPoolId")
    private String cognitoPoolId;
    @SerializedName("BucketName")
    private String bucketName;
    @SerializedName("MemberProfile")
    private MemberProfile memberProfile;
    /**
     * The artist profile uses the same MemberProfile shape as the member profile.
     */
    @SerializedName("ArtistProfile")
    private MemberProfile artistProfile;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public ArrayList<UserRecord> getData() {
        return data;
    }

    public ArrayList<UserRecord> getUsers() {
        return users;
    }

    public ArrayList<Object> getActivities() {
        return activities;
    }

    public int getIsQa() {
        return isQa;
    }

    public String getQaType() {
        return qaType == null ? "" : qaType;
    }

    public int getQaName() {
        return qaName;
    }

    public QaSettings getQaInfo() {
        return qaInfo;
    }

    public String getProductType() {
        return productType == null ? "" : productType;
    }

    public String getProductSkuId() {
        return productSkuId == null ? "" : productSkuId;
    }

    public String getCognitoPoolId() {
        return cognitoPoolId == null ? "" : cognitoPoolId;
    }

    public String getBucketName() {
        return bucketName == null ? "" : bucketName;
    }

    public MemberProfile getMemberProfile() {
        return memberProfile;
    }

    public MemberProfile getArtistProfile() {
        return artistProfile;
    }
}
