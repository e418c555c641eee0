/*
 * A status code and a list of member profiles, filled by Gson; the list is null when the Profiles
 * key is missing, and status reads 0.
 */
package com.dalsano.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class ProfileListResponse {
    @SerializedName("Status")
    private int status;
    @SerializedName("Profiles")
    private List<MemberProfile> profiles;

    public int getStatus() {
        return status;
    }

    public List<MemberProfile> getProfiles() {
        return profiles;
    }
}
