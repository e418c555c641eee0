package com.dalsano.model;

import com.google.gson.annotations.SerializedName;

public class StickerImage {
    @SerializedName("ID")
    private int id;
    @SerializedName("ImageUrl")
    private String imageUrl;
    @SerializedName("TabletImageUrl")
    private String tabletImageUrl;
    @SerializedName("PreviewUrl")
    private String previewUrl;
    @SerializedName("ThumbnailUrl")
    private String thumbnailUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl == null ? "" : imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTabletImageUrl() {
        return tabletImageUrl == null ? "" : tabletImageUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
