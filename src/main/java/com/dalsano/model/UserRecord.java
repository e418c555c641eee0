package com.dalsano.model;

import com.google.gson.annotations.SerializedName;

public class UserRecord extends QaSettings {
    @SerializedName("UserID")
    private int userId;
    @SerializedName("ArtistUserID")
    private int artistUserId;
    @SerializedName("ProfileID")
    private int profileId;
    @SerializedName("MyMusic")
    private int myMusic;
    @SerializedName("SimilarApp")
    private int similarApp;

    public int getUserId() {
        return userId;
    }

    public int getArtistUserId() {
        return artistUserId;
    }

    public int getProfileId() {
        return profileId;
    }

    public int getMyMusic() {
        return myMusic;
    }

    public int getSimilarApp() {
        return similarApp;
    }
}
