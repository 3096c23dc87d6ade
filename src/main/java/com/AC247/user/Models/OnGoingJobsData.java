/*
 * Read-only holder for one open job, filled by Gson with the English and Arabic category and
 * service names, the status code, the customer location and the assigned driver.
 */
package com.AC247.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One open job. job_date reads like "Sun,Jan 05,2020"; service_status 21 is a request that timed out.
 */
public class OnGoingJobsData {

    /**
     * Kept as a String here, while PastJobsData types booking_id as an Integer, so ids from the
     * two lists must be converted before they are compared.
     */
    @SerializedName("booking_id")
    @Expose
    private String bookingId;
    /**
     * Text, not a parsed date; for example, "Sun,Jan 05,2020" must be parsed with a matching
     * pattern such as "EEE,MMM dd,yyyy" before any ordering.
     */
    @SerializedName("job_date")
    @Expose
    private String jobDate;
    @SerializedName("category_name")
    @Expose
    private String categoryName;
    @SerializedName("service_name")
    @Expose
    private String serviceName;
    @SerializedName("category_ar")
    @Expose
    private String categoryAr;
    @SerializedName("service_ar")
    @Expose
    private String serviceAr;
    /**
     * Boxed Integer, so == against another Integer compares references; compare with equals or an
     * unboxed int, and check for null first.
     */
    @SerializedName("service_status")
    @Expose
    private Integer serviceStatus;
    @SerializedName("customer_location")
    @Expose
    private String customerLocation;
    @SerializedName("driver_name")
    @Expose
    private String driverName;
    @SerializedName("driver_id")
    @Expose
    private String driverId;
    @SerializedName("driver_avatar")
    @Expose
    private String driverAvatar;

    public String getBookingId() {
        return bookingId;
    }

    public String getJobDate() {
        return jobDate;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getCategoryAr() {
        return categoryAr;
    }

    public String getServiceAr() {
        return serviceAr;
    }

    public Integer getServiceStatus() {
        return serviceStatus;
    }

    public String getCustomerLocation() {
        return customerLocation;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDriverId() {
        return driverId;
    }

    public String getDriverAvatar() {
        return driverAvatar;
    }
}
