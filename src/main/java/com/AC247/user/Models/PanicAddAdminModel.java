/*
 * Gson result that reads the object under the "response" key into a PanicAddAdminDataModel and the
 * "message" key into text; either stays null when its key is missing.
 */
package com.AC247.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PanicAddAdminModel {

    @SerializedName("response")
    @Expose
    private PanicAddAdminDataModel PanicAddAdminDataModel;
    @SerializedName("message")
    @Expose
    private String message;

    public PanicAddAdminDataModel getPanicAddAdminDataModel() {
        return PanicAddAdminDataModel;
    }

    public void setPanicAddAdminDataModel(PanicAddAdminDataModel PanicAddAdminDataModel) {
        this.PanicAddAdminDataModel = PanicAddAdminDataModel;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
