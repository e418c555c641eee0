/*
 * Member or artist profile filled by Gson from the keys in its annotations. Every string getter
 * returns an empty string for a missing value, getImages never returns null, and memberId reads 0
 * when absent. All values are kept exactly as sent; nothing here parses or checks dates, links or
 * handles.
 */
package com.dalsano.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class MemberProfile {
    /**
     * The string id under ID is separate from the int memberId under MemberID, and both are kept.
     */
    @SerializedName("ID")
    private String id;
    @SerializedName("MemberID")
    private int memberId;
    @SerializedName("Name")
    private String name;
    @SerializedName("Username")
    private String username;
    @SerializedName("Email")
    private String email;
    @SerializedName("ImageName")
    private String imageName;
    @SerializedName("ProfileImage")
    private String profileImage;
    @SerializedName("Images")
    private ArrayList<Attachment> images;
    @SerializedName("AboutMe")
    private String aboutMe;
    @SerializedName("DateOfBirth")
    private String dateOfBirth;
    @SerializedName("Nationality")
    private String nationality;
    @SerializedName("Residence")
    private String residence;
    @SerializedName("Genre")
    private String genre;
    @SerializedName("Website")
    private String website;
    @SerializedName("YearsActive")
    private String yearsActive;
    @SerializedName("Youtube")
    private String youtube;
    @SerializedName("Instagram")
    private String instagram;
    @SerializedName("Facebook")
    private String facebook;
    @SerializedName("Twitter")
    private String twitter;

    /**
     * The fallback is a new list on each call and is never stored, so adding to it while images is
     * null changes nothing; once images is set, the stored list itself is returned.
     */
    public ArrayList<Attachment> getImages() {
        return images == null ? new ArrayList<Attachment>() : images;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public int getMemberId() {
        return memberId;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getUsername() {
        return username == null ? "" : username;
    }

    public String getEmail() {
        return email == null ? "" : email;
    }

    public String getImageName() {
        return imageName == null ? "" : imageName;
    }

    public String getProfileImage() {
        return profileImage == null ? "" : profileImage;
    }

    public String getAboutMe() {
        return aboutMe == null ? "" : aboutMe;
    }

    public String getDateOfBirth() {
        return dateOfBirth == null ? "" : dateOfBirth;
    }

    public String getNationality() {
        return nationality == null ? "" : nationality;
    }

    public String getResidence() {
        return residence == null ? "" : residence;
    }

    public String getGenre() {
        return genre == null ? "" : genre;
    }

    public String getWebsite() {
        return website == null ? "" : website;
    }

    public String getYearsActive() {
        return yearsActive == null ? "" : yearsActive;
    }

    public String getYoutube() {
        return youtube == null ? "" : youtube;
    }

    public String getInstagram() {
        return instagram == null ? "" : instagram;
    }

    public String getFacebook() {
        return facebook == null ? "" : facebook;
    }

    public String getTwitter() {
        return twitter == null ? "" : twitter;
    }
}
