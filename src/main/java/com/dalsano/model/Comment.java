/*
 * A comment in a thread, filled by Gson from the keys in its annotations. Each comment can hold
 * replies of the same class under Comments, which forms a tree. String getters return an empty
 * string for a missing value, and ints read 0. The like id, like count, flag id and two image URLs
 * have setters for updating a comment in place.
 */
package com.dalsano.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class Comment {
    @SerializedName("CommentID")
    private int commentId;
    @SerializedName("ParentID")
    private int parentId;
    @SerializedName("UserID")
    private int userId;
    @SerializedName("UserType")
    private int userType;
    @SerializedName("UserName")
    private String userName;
    @SerializedName("ProfileImage")
    private String profileImage;
    @SerializedName("Message")
    private String message;
    @SerializedName("CreatedAt")
    private String createdAt;
    @SerializedName("LikeID")
    private int likeId;
    @SerializedName("LikeCount")
    private int likeCount;
    @SerializedName("FlagID")
    private int flagId;
    @SerializedName("PostType")
    private int postType;
    @SerializedName("PostCommentActivityID")
    private int postCommentActivityId;
    @SerializedName("ImageUrl")
    private String imageUrl;
    @SerializedName("TitleImageUrl")
    private String titleImageUrl;
    @SerializedName("ThumbnailUrl")
    private String thumbnailUrl;
    /**
     * Recursive: replies use this same class, so the depth depends only on the JSON; a comment
     * with no replies has null here unless the JSON holds an empty array.
     */
    @SerializedName("Comments")
    private ArrayList<Comment> comments;

    public int getCommentId() {
        return commentId;
    }

    public int getParentId() {
        return parentId;
    }

    public int getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    public String getUserName() {
        return userName == null ? "" : userName;
    }

    public String getProfileImage() {
        return profileImage == null ? "" : profileImage;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public String getCreatedAt() {
        return createdAt == null ? "" : createdAt;
    }

    public int getLikeId() {
        return likeId;
    }

    public void setLikeId(int likeId) {
        this.likeId = likeId;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getFlagId() {
        return flagId;
    }

    public void setFlagId(int flagId) {
        this.flagId = flagId;
    }

    public int getPostType() {
        return postType;
    }

    public int getPostCommentActivityId() {
        return postCommentActivityId;
    }

    public String getImageUrl() {
        return imageUrl == null ? "" : imageUrl;
    }

    public String getTitleImageUrl() {
        return titleImageUrl == null ? "" : titleImageUrl;
    }

    /**
     * Accepts null; getTitleImageUrl still returns an empty string for it.
     */
    public void setTitleImageUrl(String titleImageUrl) {
        this.titleImageUrl = titleImageUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl == null ? "" : thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    /**
     * May return null, so code walking the tree must check before descending into it.
     */
    public ArrayList<Comment> getComments() {
        return comments;
    }
}
