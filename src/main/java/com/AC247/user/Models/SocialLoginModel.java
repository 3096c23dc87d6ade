/*
 * Holds a parsed social sign-in reply. Gson fills each field from the key in its @SerializedName
 * and leaves it null when that key is absent, so callers check for null before using the token or
 * the customer.
 */
package com.AC247.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of api/auth/SocialLog: the token and the customer, or "Email already exists.".
 */
public class SocialLoginModel {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("access_token")
    @Expose
    private String accessToken;
    @SerializedName("token_type")
    @Expose
    private String tokenType;
    /**
     * Boxed, so a missing expires_in stays null rather than 0, and unboxing it would then throw.
     */
    @SerializedName("expires_in")
    @Expose
    private Integer expiresIn;
    /**
     * Reuses LoginModel's nested UserData type, so any change to that type changes this parse too.
     */
    @SerializedName("data")
    @Expose
    private LoginModel.UserData socialLoginDataModel;

    public String getMessage() {
        return message;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public Integer getExpiresIn() {
        return expiresIn;
    }

    public LoginModel.UserData getSocialLoginDataModel() {
        return socialLoginDataModel;
    }
}
