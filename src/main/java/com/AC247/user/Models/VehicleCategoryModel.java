/*
 * Gson maps the category listing onto its message and a list of CategoryModel. The list is null
 * when the reply has no data key.
 */
package com.AC247.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of api/Categories: "Categories listed successfully." and the categories.
 */
public class VehicleCategoryModel {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private List<CategoryModel> data;

    public String getMessage() {
        return message;
    }

    public List<CategoryModel> getData() {
        return data;
    }
}
