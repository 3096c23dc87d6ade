package com.AC247.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of api/pastjobs: "Fetching past jobs successful." and the finished and cancelled jobs.
 */
public class PastJobsModel {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private List<PastJobsData> pastJobsData;

    public String getMessage() {
        return message;
    }

    public List<PastJobsData> getPastJobsData() {
        return pastJobsData;
    }
}
