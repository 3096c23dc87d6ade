/*
 * Gson result for a response carrying a "data" array and a "message" string; the list stays null
 * when "data" is missing, and a JSON null for either key also leaves null here.
 */
package com.AC247.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppSupportModel {

    @SerializedName("data")
    @Expose
    private List<AppSupportDataModel> AppSupportDataModel = null;
    @SerializedName("message")
    @Expose
    private String message;


    public List<AppSupportDataModel> getAppSupportDataModel() {
        return AppSupportDataModel;
    }

    public void setData(List<AppSupportDataModel> AppSupportDataModel) {
        this.AppSupportDataModel = AppSupportDataModel;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
