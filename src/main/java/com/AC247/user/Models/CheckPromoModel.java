/*
 * Gson maps the reply's message and nested result object into this class and its static Result,
 * and both are read-only through getters.
 */
package com.AC247.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of api/checkPromoCode: the verdict as its message and, when valid, the code's details.
 */
public class CheckPromoModel {

    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Null when the reply has no result object, so check it before reading the details.
     */
    @SerializedName("result")
    @Expose
    private Result result;

    public String getMessage() {
        return message;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {

        @SerializedName("coupon_code")
        @Expose
        private String couponCode;
        @SerializedName("description")
        @Expose
        private String description;
        /**
         * The discount and the expiry date arrive as text, so any arithmetic or date comparison
         * needs the caller to parse them first.
         */
        @SerializedName("discount")
        @Expose
        private String discount;
        @SerializedName("expiry_date")
        @Expose
        private String expiryDate;

        public String getCouponCode() {
            return couponCode;
        }

        public String getDescription() {
            return description;
        }

        public String getDiscount() {
            return discount;
        }

        public String getExpiryDate() {
            return expiryDate;
        }
    }
}
