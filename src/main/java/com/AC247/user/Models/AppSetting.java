package com.AC247.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "app_setting" object of api/appsetting: Stripe keys and the search radius in km (a whole number).
 */
public class AppSetting {

    @SerializedName("payment_publisher_key")
    @Expose
    private String paymentPublisherKey;
    @SerializedName("payment_secret_key")
    @Expose
    private String paymentSecretKey;
    @SerializedName("distance_limit")
    @Expose
    private Integer distanceLimit;

    public String getPaymentPublisherKey() {
        return paymentPublisherKey;
    }

    public String getPaymentSecretKey() {
        return paymentSecretKey;
    }

    public Integer getDistanceLimit() {
        return distanceLimit;
    }
}
