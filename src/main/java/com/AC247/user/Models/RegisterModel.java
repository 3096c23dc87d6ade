/*
 * Gson maps the register reply onto its message and a LoginModel.UserData record, so the new
 * customer has the same fields as a logged-in one.
 */
package com.AC247.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of api/auth/register: "Registered Successfully" and the new customer.
 */
public class RegisterModel {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private LoginModel.UserData registerData;

    public String getMessage() {
        return message;
    }

    public LoginModel.UserData getRegisterData() {
        return registerData;
    }
}
