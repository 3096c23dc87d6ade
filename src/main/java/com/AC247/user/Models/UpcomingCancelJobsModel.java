/*
 * Gson maps the cancel reply onto two strings. booking_id is read as text here, while
 * UpcomingJobsData parses the same key as an Integer.
 */
package com.AC247.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of api/scheduledcancelJobs: "Cancelled successfully." and the booking's id.
 */
public class UpcomingCancelJobsModel {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("booking_id")
    @Expose
    private String bookingId;

    public String getMessage() {
        return message;
    }

    public String getBookingId() {
        return bookingId;
    }
}
