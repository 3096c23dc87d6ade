/*
 * Receives one job record from JSON through Gson, one field per key, with each Java field typed to
 * match how its value is read. Keys typed Object take whatever JSON shape arrives: a string stays
 * a String, a number becomes a Double, a nested object becomes a map, an array becomes a list, and
 * null stays null, so callers must check the runtime type before casting. Numeric keys are typed
 * Integer or Double, and a missing key leaves null in each of them. The accessors read and replace
 * the parsed values, and Gson itself never calls them.
 */
package com.AC247.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CancelJobDataModel {

    /**
     * An Integer, so the key must hold a whole number within int range; a fractional value like
     * 3.5 fails the parse of the whole record.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * Kept as text, so a numeric job number such as 1001 reads back as "1001", and leading zeros
     * in a quoted value such as "0012" are preserved.
     */
    @SerializedName("job_number")
    @Expose
    private String jobNumber;
    /**
     * Stored as the raw text the payload holds; no date parsing happens here, so ordering or
     * display needs a parser that matches that text.
     */
    @SerializedName("job_date")
    @Expose
    private String jobDate;
    /**
     * Typed Object: the id 42 sent as a number arrives as Double 42.0, while "42" sent as a string
     * stays a String, so converting it to an id must handle both.
     */
    @SerializedName("customer_id")
    @Expose
    private Object customerId;
    @SerializedName("customer_first_name")
    @Expose
    private String customerFirstName;
    /**
     * Typed Object rather than String, so a string last name arrives as a String, but a null or
     * absent key leaves null. Check for null before calling String.valueOf, since it would turn
     * null into the text "null".
     */
    @SerializedName("customer_last_name")
    @Expose
    private Object customerLastName;
    @SerializedName("customer_email")
    @Expose
    private String customerEmail;
    /**
     * Uses the same Object handling: a phone number sent as a bare number becomes a Double, so
     * 5551234567 prints as 5.551234567E9 rather than as its digits.
     */
    @SerializedName("customer_phone_number")
    @Expose
    private Object customerPhoneNumber;
    /**
     * The text form of the service reference; compare it with equals rather than ==.
     */
    @SerializedName("service_id")
    @Expose
    private String serviceId;
    /**
     * Typed Object, so a nested JSON object here becomes a map and a plain string stays a String.
     */
    @SerializedName("customer_location")
    @Expose
    private Object customerLocation;
    /**
     * Coordinates are strings. Double.parseDouble turns "12.97" into 12.97, throws
     * NumberFormatException on empty text and NullPointerException on null, so guard before
     * parsing.
     */
    @SerializedName("customer_lat")
    @Expose
    private String customerLat;
    @SerializedName("customer_lon")
    @Expose
    private String customerLon;
    /**
     * The request, accept, start, reach and service-start times are all typed Object, so each may
     * be a String, a Double or null depending on what the payload sends.
     */
    @SerializedName("request_date")
    @Expose
    private Object requestDate;
    @SerializedName("request_time")
    @Expose
    private Object requestTime;
    @SerializedName("accept_time")
    @Expose
    private Object acceptTime;
    @SerializedName("start_time")
    @Expose
    private Object startTime;
    @SerializedName("reach_time")
    @Expose
    private Object reachTime;
    @SerializedName("service_start_time")
    @Expose
    private Object serviceStartTime;
    /**
     * An Integer code kept as received; a missing key gives null, so compare it with equals rather
     * than unboxing it against an int literal.
     */
    @SerializedName("service_status")
    @Expose
    private Integer serviceStatus;
    @SerializedName("cancel_service_status")
    @Expose
    private Integer cancelServiceStatus;
    /**
     * Typed Object like customerId: a numeric id arrives as a Double, so 7 reads as 7.0 and must
     * be converted before use as an integer id.
     */
    @SerializedName("driver_id")
    @Expose
    private Object driverId;
    @SerializedName("driver_first_name")
    @Expose
    private String driverFirstName;
    @SerializedName("driver_last_name")
    @Expose
    private Object driverLastName;
    @SerializedName("driver_email")
    @Expose
    private String driverEmail;
    @SerializedName("driver_phone_number")
    @Expose
    private Object driverPhoneNumber;
    /**
     * The distance and money amounts are Doubles, so an integral value like 15 reads as 15.0.
     * Binary floating point makes sums drift: 0.1 plus 0.2 gives 0.30000000000000004.
     */
    @SerializedName("total_distance")
    @Expose
    private Double totalDistance;
    @SerializedName("total_amount")
    @Expose
    private Double totalAmount;
    @SerializedName("unit_price")
    @Expose
    private Double unitPrice;
    @SerializedName("site_commission")
    @Expose
    private Double siteCommission;
    @SerializedName("extra_charge")
    @Expose
    private Double extraCharge;
    @SerializedName("misc_charge")
    @Expose
    private Double miscCharge;
    @SerializedName("driver_discount")
    @Expose
    private Double driverDiscount;
    /**
     * Typed Object, so a coupon that is absent or JSON null gives null, and a present one may be a
     * String or a Double.
     */
    @SerializedName("coupon_id")
    @Expose
    private Object couponId;
    /**
     * Free text as sent; null when the key is absent or null.
     */
    @SerializedName("cancel_reason")
    @Expose
    private String cancelReason;
    /**
     * The payload key is spelled current_satus and the SerializedName must match it exactly;
     * renaming the Java field alone leaves parsing unchanged.
     */
    @SerializedName("current_satus")
    @Expose
    private Integer currentSatus;
    @SerializedName("cancel_job_satus")
    @Expose
    private Integer cancelJobSatus;
    @SerializedName("payment_satus")
    @Expose
    private Integer paymentSatus;
    /**
     * Currency is plain text kept apart from the amounts, which carry no unit themselves.
     */
    @SerializedName("currency")
    @Expose
    private String currency;
    @SerializedName("payment_type")
    @Expose
    private String paymentType;
    /**
     * Typed Object, so whatever JSON value arrives is kept without conversion.
     */
    @SerializedName("strip_name")
    @Expose
    private Object stripName;
    @SerializedName("strip_id")
    @Expose
    private Object stripId;
    /**
     * A third Integer code beside serviceStatus and currentSatus, each read from its own key.
     */
    @SerializedName("status")
    @Expose
    private Integer status;
    /**
     * Timestamps stay raw, unparsed strings.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public String getJobDate() {
        return jobDate;
    }

    public void setJobDate(String jobDate) {
        this.jobDate = jobDate;
    }

    public Object getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Object customerId) {
        this.customerId = customerId;
    }

    public String getCustomerFirstName() {
        return customerFirstName;
    }

    public void setCustomerFirstName(String customerFirstName) {
        this.customerFirstName = customerFirstName;
    }

    public Object getCustomerLastName() {
        return customerLastName;
    }

    public void setCustomerLastName(Object customerLastName) {
        this.customerLastName = customerLastName;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public Object getCustomerPhoneNumber() {
        return customerPhoneNumber;
    }

    public void setCustomerPhoneNumber(Object customerPhoneNumber) {
        this.customerPhoneNumber = customerPhoneNumber;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public Object getCustomerLocation() {
        return customerLocation;
    }

    public void setCustomerLocation(Object customerLocation) {
        this.customerLocation = customerLocation;
    }

    public String getCustomerLat() {
        return customerLat;
    }

    public void setCustomerLat(String customerLat) {
        this.customerLat = customerLat;
    }

    public String getCustomerLon() {
        return customerLon;
    }

    public void setCustomerLon(String customerLon) {
        this.customerLon = customerLon;
    }

    public Object getRequestDate() {
        return requestDate;
    }

    public void setRequestDate(Object requestDate) {
        this.requestDate = requestDate;
    }

    public Object getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(Object requestTime) {
        this.requestTime = requestTime;
    }

    public Object getAcceptTime() {
        return acceptTime;
    }

    public void setAcceptTime(Object acceptTime) {
        this.acceptTime = acceptTime;
    }

    public Object getStartTime() {
        return startTime;
    }

    public void setStartTime(Object startTime) {
        this.startTime = startTime;
    }

    public Object getReachTime() {
        return reachTime;
    }

    public void setReachTime(Object reachTime) {
        this.reachTime = reachTime;
    }

    public Object getServiceStartTime() {
        return serviceStartTime;
    }

    public void setServiceStartTime(Object serviceStartTime) {
        this.serviceStartTime = serviceStartTime;
    }

    public Integer getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(Integer serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public Integer getCancelServiceStatus() {
        return cancelServiceStatus;
    }

    public void setCancelServiceStatus(Integer cancelServiceStatus) {
        this.cancelServiceStatus = cancelServiceStatus;
    }

    public Object getDriverId() {
        return driverId;
    }

    public void setDriverId(Object driverId) {
        this.driverId = driverId;
    }

    public String getDriverFirstName() {
        return driverFirstName;
    }

    public void setDriverFirstName(String driverFirstName) {
        this.driverFirstName = driverFirstName;
    }

    public Object getDriverLastName() {
        return driverLastName;
    }

    public void setDriverLastName(Object driverLastName) {
        this.driverLastName = driverLastName;
    }

    public String getDriverEmail() {
        return driverEmail;
    }

    public void setDriverEmail(String driverEmail) {
        this.driverEmail = driverEmail;
    }

    public Object getDriverPhoneNumber() {
        return driverPhoneNumber;
    }

    public void setDriverPhoneNumber(Object driverPhoneNumber) {
        this.driverPhoneNumber = driverPhoneNumber;
    }

    public Double getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(Double totalDistance) {
        this.totalDistance = totalDistance;
    }

    public Double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(Double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public Double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(Double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public Double getSiteCommission() {
        return siteCommission;
    }

    public void setSiteCommission(Double siteCommission) {
        this.siteCommission = siteCommission;
    }

    public Double getExtraCharge() {
        return extraCharge;
    }

    public void setExtraCharge(Double extraCharge) {
        this.extraCharge = extraCharge;
    }

    public Double getMiscCharge() {
        return miscCharge;
    }

    public void setMiscCharge(Double miscCharge) {
        this.miscCharge = miscCharge;
    }

    public Double getDriverDiscount() {
        return driverDiscount;
    }

    public void setDriverDiscount(Double driverDiscount) {
        this.driverDiscount = driverDiscount;
    }

    public Object getCouponId() {
        return couponId;
    }

    public void setCouponId(Object couponId) {
        this.couponId = couponId;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public Integer getCurrentSatus() {
        return currentSatus;
    }

    public void setCurrentSatus(Integer currentSatus) {
        this.currentSatus = currentSatus;
    }

    public Integer getCancelJobSatus() {
        return cancelJobSatus;
    }

    public void setCancelJobSatus(Integer cancelJobSatus) {
        this.cancelJobSatus = cancelJobSatus;
    }

    public Integer getPaymentSatus() {
        return paymentSatus;
    }

    public void setPaymentSatus(Integer paymentSatus) {
        this.paymentSatus = paymentSatus;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public Object getStripName() {
        return stripName;
    }

    public void setStripName(Object stripName) {
        this.stripName = stripName;
    }

    public Object getStripId() {
        return stripId;
    }

    public void setStripId(Object stripId) {
        this.stripId = stripId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

}
