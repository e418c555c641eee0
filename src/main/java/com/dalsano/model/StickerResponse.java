package com.dalsano.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class StickerResponse {
    @SerializedName("Status")
    private int status;
    @SerializedName("Data")
    private List<StickerPack> data;

    public int getStatus() {
        return status;
    }

    public List<StickerPack> getData() {
        return data;
    }
}
