package com.dalsano.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class CommentListResponse {
    @SerializedName("Status")
    private int status;
    @SerializedName("TotalCount")
    private int totalCount;
    @SerializedName("Comments")
    private ArrayList<Comment> comments;

    public int getStatus() {
        return status;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }
}
