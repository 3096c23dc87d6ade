/*
 * Gson maps the services of one category. The list comes from the data key, not from a key named
 * after the field, and it is null when that key is absent.
 */
package com.AC247.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of api/Service: "categories services listed successfully." and the category's services.
 */
public class VehicleSubCategoryModel {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private List<VehicleSubCategoryData> vehicleSubCategoryData;

    public String getMessage() {
        return message;
    }

    public List<VehicleSubCategoryData> getVehicleSubCategoryData() {
        return vehicleSubCategoryData;
    }
}
