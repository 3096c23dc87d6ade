/*
 * Wraps one job record under the "data" key together with a "message" string; when "data" is
 * absent or null the getter returns null, so callers check it before reading job fields.
 */
package com.AC247.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CancelJobModel {

    @SerializedName("data")
    @Expose
    private CancelJobDataModel CancelJobDataModel;
    @SerializedName("message")
    @Expose
    private String message;

    public CancelJobDataModel getCancelJobDataModel() {
        return CancelJobDataModel;
    }

    public void setData(CancelJobDataModel CancelJobDataModel) {
        this.CancelJobDataModel = CancelJobDataModel;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
