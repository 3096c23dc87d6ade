/*
 * Gson result that reports, through two boxed Booleans, whether an email and a phone number are
 * available, plus a message. Each flag is null when its key is missing, so a null must be handled
 * apart from false instead of being unboxed.
 */
package com.AC247.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EmailMobileCheckingModel {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("email_available")
    @Expose
    private Boolean emailAvailable;
    @SerializedName("phone_number_available")
    @Expose
    private Boolean phoneNumberAvailable;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Boolean getEmailAvailable() {
        return emailAvailable;
    }

    public void setEmailAvailable(Boolean emailAvailable) {
        this.emailAvailable = emailAvailable;
    }

    public Boolean getPhoneNumberAvailable() {
        return phoneNumberAvailable;
    }

    public void setPhoneNumberAvailable(Boolean phoneNumberAvailable) {
        this.phoneNumberAvailable = phoneNumberAvailable;
    }

}
