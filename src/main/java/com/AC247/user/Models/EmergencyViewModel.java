/*
 * Gson result that reads the "data" array into a list of EmergencyViewDataModel entries beside a
 * "message" string. The list starts null and stays null when "data" is absent, whereas an empty
 * array yields an empty list.
 */
package com.AC247.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EmergencyViewModel {

    @SerializedName("data")
    @Expose
    private List<EmergencyViewDataModel> EmergencyViewDataModel = null;
    @SerializedName("message")
    @Expose
    private String message;


    public List<EmergencyViewDataModel> getEmergencyViewDataModel() {
        return EmergencyViewDataModel;
    }

    public void setEmergencyViewDataModel(List<EmergencyViewDataModel> EmergencyViewDataModel) {
        this.EmergencyViewDataModel = EmergencyViewDataModel;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
