/*
 * Read-only holder for one support page: Gson fills the id and description from the reply, and
 * only getters expose them.
 */
package com.AC247.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One support page of api/Support (and of api/appsetting's "data").
 */
public class AppSupportDataModel {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("description")
    @Expose
    private String description;

    public Integer getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }
}
