/*
 * Gson maps the profile reply onto the message, a text rating and the shared LoginModel.UserData
 * record, all read-only through getters.
 */
package com.AC247.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of api/profileView: "Profile listed successfully.", the customer's rating and record.
 */
public class ProfileModel {

    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Text, unlike the Float rating of PastJobsData, so parse it before use.
     */
    @SerializedName("rating")
    @Expose
    private String rating;
    @SerializedName("data")
    @Expose
    private LoginModel.UserData profileData;

    public String getMessage() {
        return message;
    }

    public String getRating() {
        return rating;
    }

    public LoginModel.UserData getProfileData() {
        return profileData;
    }
}
