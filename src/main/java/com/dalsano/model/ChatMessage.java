/*
 * A post or chat message as Gson reads it from the keys in its annotations, passed between Android
 * components as a Parcelable. Parceling goes through JSON: writeToParcel stores the whole object
 * as one Gson string and CREATOR parses it back. The serialized names are therefore also the
 * parcel format, and a newly annotated field travels with no extra code. String getters turn null
 * into an empty string, and int flags read 0 when absent. Counters and the like and flag ids have
 * setters for updating a held message in place.
 */
package com.dalsano.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class ChatMessage implements Parcelable {
    @SerializedName("PostID")
    private int postId;
    @SerializedName("PostType")
    private int postType;
    @SerializedName("QuestionType")
    private String questionType;
    @SerializedName("MessageType")
    private String messageType;
    /**
     * The Is* flags are stored as ints; only setPromo takes a boolean, and it writes 1 or 0.
     */
    @SerializedName("IsExclusive")
    private int isExclusive;
    @SerializedName("IsPurchased")
    private int isPurchased;
    @SerializedName("AccessType")
    private int accessType;
    @SerializedName("UnlockStatus")
    private int unlockStatus;
    @SerializedName("ProductID")
    private String productId;
    @SerializedName("Price")
    private String price;
    @SerializedName("BlurCount")
    private int blurCount;
    @SerializedName("IsDisabled")
    private int isDisabled;
    @SerializedName("IsShareable")
    private int isShareable;
    @SerializedName("IsPromo")
    private int isPromo;
    @SerializedName("PromoUrl")
    private String promoUrl;
    @SerializedName("LikeCount")
    private int likeCount;
    @SerializedName("CommentCount")
    private int commentCount;
    @SerializedName("ShareCount")
    private int shareCount;
    @SerializedName("LikeID")
    private int likeId;
    @SerializedName("FlagID")
    private int flagId;
    @SerializedName("Title")
    private String title;
    @SerializedName("Description")
    private String description;
    @SerializedName("CreatedDate")
    private String createdDate;
    /**
     * Lists get no null fallback: getAttachments returns null when the key is absent.
     */
    @SerializedName("Attachments")
    private ArrayList<Attachment> attachments;
    @SerializedName("ThumbnailUrl")
    private String thumbnailUrl;
    @SerializedName("HdThumbnailUrl")
    private String hdThumbnailUrl;
    @SerializedName("ThumbnailWidth")
    private String thumbnailWidth;
    @SerializedName("ThumbnailHeight")
    private String thumbnailHeight;
    @SerializedName("VideoUrl")
    private String videoUrl;
    @SerializedName("HdVideoUrl")
    private String hdVideoUrl;
    @SerializedName("AnswerVideoUrl")
    private String answerVideoUrl;
    @SerializedName("Answer")
    private String answer;
    @SerializedName("UserName")
    private String userName;
    @SerializedName("UserImage")
    private String userImage;
    @SerializedName("AudioUrl")
    private String audioUrl;
    @SerializedName("PhotoQuestionUrl")
    private String photoQuestionUrl;
    @SerializedName("ReplyImageUrl")
    private String replyImageUrl;
    /**
     * Comments nest further comments, so a parcelled message carries the whole reply tree inside
     * its JSON string.
     */
    @SerializedName("Comments")
    private ArrayList<Comment> comments;
    @SerializedName("Message")
    private String message;
    @SerializedName("PhotoUrl")
    private String photoUrl;
    @SerializedName("CreatedAt")
    private String createdAt;
    @SerializedName("ReplyText")
    private String replyText;
    @SerializedName("ReplyCreatedAt")
    private String replyCreatedAt;
    @SerializedName("ReplyPhotoUrl")
    private String replyPhotoUrl;
    @SerializedName("ReplyCaption")
    private String replyCaption;
    @SerializedName("ReplyVideoUrl")
    private String replyVideoUrl;
    @SerializedName("ReplyVideoThumb")
    private String replyVideoThumb;

    /**
     * The reading side of the parcel contract: it expects exactly the one string that
     * writeToParcel wrote.
     */
    public static final Parcelable.Creator<ChatMessage> CREATOR = new Parcelable.Creator<ChatMessage>() {
        @Override
        public ChatMessage createFromParcel(Parcel in) {
            // Gson fills only the keys present in the string. By default toJson leaves out null
            // fields, so strings that were null stay null, and their getters still return an empty
            // string.
            return new Gson().fromJson(in.readString(), ChatMessage.class);
        }

        @Override
        public ChatMessage[] newArray(int size) {
            // Array creation required by Parcelable; its elements start as null.
            return new ChatMessage[size];
        }
    };

    @Override
    public int describeContents() {
        // The parcel holds only a string and no file descriptors, so there are no special content
        // flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is ignored; the message, with its attachments and nested comments, becomes one
        // JSON string under the annotated names, so a large comment tree makes a large parcel.
        dest.writeString(new Gson().toJson(this));
    }

    public void setPromo(boolean promo) {
        // Maps the boolean onto the int flag, true to 1 and false to 0, the values getIsPromo
        // returns.
        this.isPromo = promo ? 1 : 0;
    }

    public int getPostId() {
        return postId;
    }

    public int getPostType() {
        return postType;
    }

    public String getQuestionType() {
        return questionType == null ? "" : questionType;
    }

    public String getMessageType() {
        return messageType == null ? "" : messageType;
    }

    public int getIsExclusive() {
        return isExclusive;
    }

    public int getIsPurchased() {
        return isPurchased;
    }

    /**
     * Takes the raw int, so the caller decides which value is stored.
     */
    public void setIsPurchased(int isPurchased) {
        this.isPurchased = isPurchased;
    }

    public int getAccessType() {
        return accessType;
    }

    public int getUnlockStatus() {
        return unlockStatus;
    }

    public String getProductId() {
        return productId == null ? "" : productId;
    }

    public String getPrice() {
        return price == null ? "" : price;
    }

    public int getBlurCount() {
        return blurCount;
    }

    public int getIsDisabled() {
        return isDisabled;
    }

    public int getIsShareable() {
        return isShareable;
    }

    public int getIsPromo() {
        return isPromo;
    }

    public String getPromoUrl() {
        return promoUrl == null ? "" : promoUrl;
    }

    public int getLikeCount() {
        return likeCount;
    }

    /**
     * The counters are plain ints stored as given; there are no bounds or increment logic here.
     */
    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public int getLikeId() {
        return likeId;
    }

    public void setLikeId(int likeId) {
        this.likeId = likeId;
    }

    public int getFlagId() {
        return flagId;
    }

    public void setFlagId(int flagId) {
        this.flagId = flagId;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public String getCreatedDate() {
        return createdDate == null ? "" : createdDate;
    }

    /**
     * Returns the stored list itself, possibly null, so changes made through it alter this
     * message.
     */
    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl == null ? "" : thumbnailUrl;
    }

    public String getHdThumbnailUrl() {
        return hdThumbnailUrl == null ? "" : hdThumbnailUrl;
    }

    public String getThumbnailWidth() {
        return thumbnailWidth == null ? "" : thumbnailWidth;
    }

    public String getThumbnailHeight() {
        return thumbnailHeight == null ? "" : thumbnailHeight;
    }

    public String getVideoUrl() {
        return videoUrl == null ? "" : videoUrl;
    }

    public String getHdVideoUrl() {
        return hdVideoUrl == null ? "" : hdVideoUrl;
    }

    public String getAnswerVideoUrl() {
        return answerVideoUrl == null ? "" : answerVideoUrl;
    }

    public String getAnswer() {
        return answer == null ? "" : answer;
    }

    public String getUserName() {
        return userName == null ? "" : userName;
    }

    public String getUserImage() {
        return userImage == null ? "" : userImage;
    }

    public String getAudioUrl() {
        return audioUrl == null ? "" : audioUrl;
    }

    public String getPhotoQuestionUrl() {
        return photoQuestionUrl == null ? "" : photoQuestionUrl;
    }

    public String getReplyImageUrl() {
        return replyImageUrl == null ? "" : replyImageUrl;
    }

    /**
     * Replaces the list reference; there is no getter for it here, but writeToParcel still carries
     * it.
     */
    public void setComments(ArrayList<Comment> comments) {
        this.comments = comments;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public String getPhotoUrl() {
        return photoUrl == null ? "" : photoUrl;
    }

    public String getCreatedAt() {
        return createdAt == null ? "" : createdAt;
    }

    public String getReplyText() {
        return replyText == null ? "" : replyText;
    }

    public String getReplyCreatedAt() {
        return replyCreatedAt == null ? "" : replyCreatedAt;
    }

    public String getReplyPhotoUrl() {
        return replyPhotoUrl == null ? "" : replyPhotoUrl;
    }

    public String getReplyCaption() {
        return replyCaption == null ? "" : replyCaption;
    }

    public String getReplyVideoUrl() {
        return replyVideoUrl == null ? "" : replyVideoUrl;
    }

    public String getReplyVideoThumb() {
        return replyVideoThumb == null ? "" : replyVideoThumb;
    }
}
