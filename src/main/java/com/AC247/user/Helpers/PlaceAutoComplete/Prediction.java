package com.AC247.user.Helpers.PlaceAutoComplete;

import com.google.gson.annotations.SerializedName;

/**
 * One autocomplete match: the place's full text and its id.
 */
public class Prediction {

    @SerializedName("description")
    private String description;

    @SerializedName("place_id")
    private String placeId;

    public String getDescription() {
        return description;
    }

    public String getPlaceId() {
        return placeId;
    }
}
