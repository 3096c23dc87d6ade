package com.AC247.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of api/customerongoing: "Fetching ongoing job successful." and the customer's open jobs.
 */
public class OnGoingJobsModel {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("service_request")
    @Expose
    private List<OnGoingJobsData> serviceRequest;

    public String getMessage() {
        return message;
    }

    public List<OnGoingJobsData> getServiceRequest() {
        return serviceRequest;
    }
}
