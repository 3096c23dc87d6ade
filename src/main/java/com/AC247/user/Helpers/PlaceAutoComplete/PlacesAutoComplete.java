package com.AC247.user.Helpers.PlaceAutoComplete;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Places autocomplete answer: a status ("OK" when there are matches) and the matching predictions.
 */
public class PlacesAutoComplete {

    @SerializedName("status")
    private String status;

    @SerializedName("predictions")
    private List<Prediction> predictions;

    public String getStatus() {
        return status;
    }

    public List<Prediction> getPredictions() {
        return predictions;
    }
}
