/*
 * Parsed artist payload: a status, the message items and the sticker packs, read from the JSON
 * keys named in the annotations.
 */
package com.dalsano.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

public class ArtistResponse {
    @SerializedName("Status")
    private int status;
    @SerializedName("Items")
    private List<ChatMessage> items;
    @SerializedName("Stickers")
    private ArrayList<StickerPack> stickers;

    /**
     * No-arg constructor that Gson uses for the temporary instance built in the public
     * constructor.
     */
    private ArtistResponse() {
    }

    /**
     * Parses into a temporary instance and copies its three fields across, so this object holds
     * the same list references; missing lists stay null and status stays 0.
     */
    public ArtistResponse(String json) {
        ArtistResponse parsed = new Gson().fromJson(json, ArtistResponse.class);
        this.status = parsed.status;
        this.items = parsed.items;
        this.stickers = parsed.stickers;
    }

    public int getStatus() {
        return status;
    }

    public List<ChatMessage> getItems() {
        return items;
    }

    public ArrayList<StickerPack> getStickers() {
        return stickers;
    }
}
