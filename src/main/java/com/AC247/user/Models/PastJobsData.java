/*
 * Gson fills one past job from the reply, with the fare split into separate text amounts alongside
 * the rating data. Every field has a getter, but only ratingStatus has a setter, so it is the only
 * field that can change after parsing.
 */
package com.AC247.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One finished (service_status 6) or cancelled job. Amounts are numeric text, "0" when absent; promocode and level_type are "0" when unused; rating_status is "Yes" once rated.
 */
public class PastJobsData {

    /**
     * An Integer here, unlike the String booking_id of OnGoingJobsData.
     */
    @SerializedName("booking_id")
    @Expose
    private Integer bookingId;
    @SerializedName("job_number")
    @Expose
    private String jobNumber;
    @SerializedName("job_type")
    @Expose
    private String jobType;
    /**
     * accept_time and job_date arrive as text and are not parsed here.
     */
    @SerializedName("accept_time")
    @Expose
    private String acceptTime;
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
     * Compare this with equals or after a null check, not with == on the boxed value.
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
    @SerializedName("customer_id")
    @Expose
    private String customerId;
    @SerializedName("customer_name")
    @Expose
    private String customerName;
    @SerializedName("driver_id")
    @Expose
    private String driverId;
    @SerializedName("driver_avatar")
    @Expose
    private String driverAvatar;
    /**
     * payment_type is free text as sent by the server.
     */
    @SerializedName("payment_type")
    @Expose
    private String paymentType;
    /**
     * Boxed Float, null if absent; it is kept apart from rating_status, which records whether a
     * rating exists.
     */
    @SerializedName("rating")
    @Expose
    private Float rating;
    @SerializedName("rating_status")
    @Expose
    private String ratingStatus;
    /**
     * The fare parts from here to total_amount are all Strings holding numbers; to add them, parse
     * each with Double.parseDouble, where "12.50" gives 12.5 and a null or non-numeric value
     * throws.
     */
    @SerializedName("unit_price")
    @Expose
    private String unitPrice;
    @SerializedName("visit_fare")
    @Expose
    private String visitFare;
    @SerializedName("price_per_km")
    @Expose
    private String pricePerKm;
    @SerializedName("total_distance")
    @Expose
    private String totalDistance;
    @SerializedName("extra_charge")
    @Expose
    private String extraCharge;
    @SerializedName("misc_charge")
    @Expose
    private String miscCharge;
    @SerializedName("driver_discount")
    @Expose
    private String driverDiscount;
    /**
     * site_commission and driver_discount are separate text amounts from the server; this class
     * fixes neither their sign nor their effect on the total.
     */
    @SerializedName("site_commission")
    @Expose
    private String siteCommission;
    /**
     * A promocode of "0" means none, so test for that text, not only for null or empty, before
     * showing promoDiscount.
     */
    @SerializedName("promocode")
    @Expose
    private String promocode;
    @SerializedName("promo_discount")
    @Expose
    private String promoDiscount;
    /**
     * Read main_level_amount and sub_level_amount only when level_type is not "0".
     */
    @SerializedName("level_type")
    @Expose
    private String levelType;
    @SerializedName("main_level_amount")
    @Expose
    private String mainLevelAmount;
    @SerializedName("sub_level_amount")
    @Expose
    private String subLevelAmount;
    /**
     * total_amount is its own key from the server; this class does not compute it from the parts
     * above.
     */
    @SerializedName("total_amount")
    @Expose
    private String totalAmount;

    public Integer getBookingId() {
        return bookingId;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public String getJobType() {
        return jobType;
    }

    public String getAcceptTime() {
        return acceptTime;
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

    public String getCustomerId() {
        return customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getDriverId() {
        return driverId;
    }

    public String getDriverAvatar() {
        return driverAvatar;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public Float getRating() {
        return rating;
    }

    public String getRatingStatus() {
        return ratingStatus;
    }

    /**
     * The only setter here; it lets a caller mark the job as rated, for example with "Yes",
     * without fetching the list again, and the change lives only in this object.
     */
    public void setRatingStatus(String ratingStatus) {
        this.ratingStatus = ratingStatus;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public String getVisitFare() {
        return visitFare;
    }

    public String getPricePerKm() {
        return pricePerKm;
    }

    public String getTotalDistance() {
        return totalDistance;
    }

    public String getExtraCharge() {
        return extraCharge;
    }

    public String getMiscCharge() {
        return miscCharge;
    }

    public String getDriverDiscount() {
        return driverDiscount;
    }

    public String getSiteCommission() {
        return siteCommission;
    }

    public String getPromocode() {
        return promocode;
    }

    public String getPromoDiscount() {
        return promoDiscount;
    }

    public String getLevelType() {
        return levelType;
    }

    public String getMainLevelAmount() {
        return mainLevelAmount;
    }

    public String getSubLevelAmount() {
        return subLevelAmount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }
}
