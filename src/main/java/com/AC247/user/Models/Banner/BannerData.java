/*
 * Read-only holder for one banner; Gson fills the three string fields by their JSON keys, and any
 * absent key leaves its field null.
 */
package com.AC247.user.Models.Banner;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One banner: the image path under BASE_URL_BANNER_IMAGE, its title and text.
 */
public class BannerData {

    /**
     * Holds a single path string, not a list, even though the key is plural.
     */
    @SerializedName("images")
    @Expose
    private String images;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;

    public String getImages() {
        return images;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
