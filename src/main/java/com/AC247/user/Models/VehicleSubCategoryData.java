/*
 * Gson maps one service row. The ids differ in type: id is an Integer, while category_id stays
 * text. Every fare and the commission stay text too, so any price has to be parsed by the caller.
 */
package com.AC247.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One service of a category, with its fares as numeric text.
 */
public class VehicleSubCategoryData {

    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * Text, not a number, so matching it against an Integer id needs a conversion first.
     */
    @SerializedName("category_id")
    @Expose
    private String categoryId;
    @SerializedName("service_name")
    @Expose
    private String serviceName;
    @SerializedName("service_name_ar")
    @Expose
    private String serviceNameAr;
    @SerializedName("service_image")
    @Expose
    private String serviceImage;
    /**
     * base_fare, visit_fare, price_per_km and admin_commission are all text. Parsing one that is
     * missing gives null to the parser and throws.
     */
    @SerializedName("base_fare")
    @Expose
    private String baseFare;
    @SerializedName("visit_fare")
    @Expose
    private String visitFare;
    @SerializedName("price_per_km")
    @Expose
    private String pricePerKm;
    @SerializedName("admin_commission")
    @Expose
    private String adminCommission;

    public Integer getId() {
        return id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceNameAr() {
        return serviceNameAr;
    }

    public String getServiceImage() {
        return serviceImage;
    }

    public String getBaseFare() {
        return baseFare;
    }

    public String getVisitFare() {
        return visitFare;
    }

    public String getPricePerKm() {
        return pricePerKm;
    }

    public String getAdminCommission() {
        return adminCommission;
    }
}
