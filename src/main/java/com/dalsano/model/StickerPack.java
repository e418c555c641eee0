package com.dalsano.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class StickerPack implements Parcelable {
    @SerializedName("ID")
    private int id;
    @SerializedName("ProductID")
    private String productId;
    @SerializedName("Type")
    private int type;
    @SerializedName("MediaType")
    private int mediaType;
    @SerializedName("Title")
    private String title;
    @SerializedName("Description")
    private String description;
    @SerializedName("Price")
    private String price;
    @SerializedName("OriginalUrl")
    private String originalUrl;
    @SerializedName("IsOwned")
    private boolean owned;
    @SerializedName("Images")
    private ArrayList<StickerImage> images;

    public static final Parcelable.Creator<StickerPack> CREATOR = new Parcelable.Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), StickerPack.class);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public int getId() {
        return id;
    }

    public String getProductId() {
        return productId == null ? "" : productId;
    }

    public int getType() {
        return type;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public String getPrice() {
        return price == null ? "" : price;
    }

    public String getOriginalUrl() {
        return originalUrl == null ? "" : originalUrl;
    }

    public boolean isOwned() {
        return owned;
    }

    public ArrayList<StickerImage> getImages() {
        return images;
    }
}
