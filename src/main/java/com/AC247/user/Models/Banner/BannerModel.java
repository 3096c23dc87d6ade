package com.AC247.user.Models.Banner;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of api/getbanners: "Success" and the banners of the asked mode.
 */
public class BannerModel {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private List<BannerData> data;

    public String getMessage() {
        return message;
    }

    public List<BannerData> getData() {
        return data;
    }
}
