package com.AC247.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of api/upcomingJobs: "Fetching upcoming jobs successful." and the customer's scheduled bookings.
 */
public class UpcomingJobsModel {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("service_request")
    @Expose
    private List<UpcomingJobsData> serviceRequest;

    public String getMessage() {
        return message;
    }

    public List<UpcomingJobsData> getServiceRequest() {
        return serviceRequest;
    }
}
