package com.AC247.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of api/availabilityCheckService: "available Drivers" with the ids of the free providers, comma-separated, or "no available Drivers".
 */
public class CheckAvailablityModel {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("result")
    @Expose
    private String result;

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }
}
