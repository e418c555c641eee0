/*
 * Image attachment filled by Gson. Width and height arrive as strings, and every getter returns an
 * empty string in place of a missing value, so callers parse the dimensions themselves.
 */
package com.dalsano.model;

import com.google.gson.annotations.SerializedName;

public class Attachment {
    @SerializedName("ImageUrl")
    private String imageUrl;
    @SerializedName("Width")
    private String width;
    @SerializedName("Height")
    private String height;
    @SerializedName("Title")
    private String title;

    public String getImageUrl() {
        return imageUrl == null ? "" : imageUrl;
    }

    public String getWidth() {
        return width == null ? "" : width;
    }

    public String getHeight() {
        return height == null ? "" : height;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }
}
