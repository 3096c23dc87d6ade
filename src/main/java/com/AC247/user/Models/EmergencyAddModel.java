/*
 * Gson result that reads the object under the "result" key into an EmergencyAddDataModel field and
 * keeps the "message" text; a missing "result" leaves that field null.
 */
package com.AC247.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EmergencyAddModel {


    @SerializedName("result")
    @Expose
    private EmergencyAddDataModel EmergencyAddDataModel;
    @SerializedName("message")
    @Expose
    private String message;

    public EmergencyAddDataModel getEmergencyAddDataModel() {
        return EmergencyAddDataModel;
    }

    public void setEmergencyAddDataModel(EmergencyAddDataModel EmergencyAddDataModel) {
        this.EmergencyAddDataModel = EmergencyAddDataModel;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
