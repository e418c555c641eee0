/*
 * One page of comments with a total count, filled by Gson; getComments returns null when the
 * Comments key is missing, and totalCount reads 0.
 */
package com.dalsano.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class CommentListResponse {
    @SerializedName("TotalCount")
    private int totalCount;
    @SerializedName("Comments")
    private ArrayList<Comment> comments;

    public int getTotalCount() {
        return totalCount;
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }
}
