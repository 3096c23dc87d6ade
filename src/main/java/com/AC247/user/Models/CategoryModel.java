/*
 * Read-only holder for one service category, filled by Gson from the reply's keys, with the
 * English and Arabic names side by side.
 */
package com.AC247.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One category of api/Categories. category_type "1" prices by distance; level type and amount are "0" when unused.
 */
public class CategoryModel {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("category_name")
    @Expose
    private String categoryName;
    @SerializedName("category_name_ar")
    @Expose
    private String categoryNameAr;
    @SerializedName("category_image")
    @Expose
    private String categoryImage;
    /**
     * Kept as text, so checks against the type must compare strings such as "1", not numbers.
     */
    @SerializedName("category_type")
    @Expose
    private String categoryType;
    /**
     * Both level fields are strings; "0" marks them unused, so a caller must test for that value
     * before treating levelAmount as an amount.
     */
    @SerializedName("level_type")
    @Expose
    private String levelType;
    @SerializedName("level_amount")
    @Expose
    private String levelAmount;

    public Integer getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryNameAr() {
        return categoryNameAr;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public String getLevelType() {
        return levelType;
    }

    public String getLevelAmount() {
        return levelAmount;
    }
}
