package com.dalsano.model.giphy;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class GiphyResponse {
    @SerializedName("data")
    private List<Gif> data;
    @SerializedName("pagination")
    private Pagination pagination;

    public List<Gif> getData() {
        return data;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public static class Gif {
        @SerializedName("images")
        private Images images;

        public Images getImages() {
            return images;
        }
    }

    public static class Images {
        @SerializedName("original")
        private Rendition original;
        @SerializedName("fixed_height")
        private Rendition fixedHeight;
        @SerializedName("preview_gif")
        private Rendition preview;

        public Rendition getOriginal() {
            return original;
        }

        public Rendition getFixedHeight() {
            return fixedHeight;
        }

        public Rendition getPreview() {
            return preview;
        }
    }

    public static class Rendition {
        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url == null ? "" : url;
        }
    }

    public static class Pagination {
        @SerializedName("count")
        private int count;

        public int getCount() {
            return count;
        }
    }
}
