package com.dalsano.model;

import com.google.gson.annotations.SerializedName;

public class QaSettings {
    @SerializedName("IsQa")
    private int isQa;
    @SerializedName("QaType")
    private String qaType;
    @SerializedName("QaName")
    private int qaName;
    @SerializedName("Title")
    private String title;
    @SerializedName("TextPrice")
    private String textPrice;
    @SerializedName("PhotoPrice")
    private String photoPrice;
    @SerializedName("VideoPrice")
    private String videoPrice;
    @SerializedName("TextProductID")
    private String textProductId;
    @SerializedName("PhotoProductID")
    private String photoProductId;
    @SerializedName("VideoProductID")
    private String videoProductId;
    @SerializedName("NoAdsSubsProductID")
    private String noAdsSubsProductId;

    public int getIsQa() {
        return isQa;
    }

    public String getQaType() {
        return qaType == null ? "" : qaType;
    }

    public int getQaName() {
        return qaName;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getTextPrice() {
        return textPrice == null ? "" : textPrice;
    }

    public String getPhotoPrice() {
        return photoPrice == null ? "" : photoPrice;
    }

    public String getVideoPrice() {
        return videoPrice == null ? "" : videoPrice;
    }

    public String getTextProductId() {
        return textProductId == null ? "" : textProductId;
    }

    public String getPhotoProductId() {
        return photoProductId == null ? "" : photoProductId;
    }

    public String getVideoProductId() {
        return videoProductId == null ? "" : videoProductId;
    }

    public String getNoAdsSubsProductId() {
        return noAdsSubsProductId == null ? "" : noAdsSubsProductId;
    }
}
