/*
 * Top-level Gson result holding a success flag, a message and the nested "service_request" object
 * parsed into BalanceWalletAddMonetDataModel.
 */
package com.AC247.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BalanceWalletAddMoneyModel {
    /**
     * This is a boxed Boolean, so a missing key gives null rather than false; test it with
     * Boolean.TRUE.equals before branching.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("service_request")
    @Expose
    private BalanceWalletAddMonetDataModel BalanceWalletAddMonetDataModel;
    @SerializedName("message")
    @Expose
    private String message;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public BalanceWalletAddMonetDataModel getBalanceWalletAddMonetDataModel() {
        return BalanceWalletAddMonetDataModel;
    }

    public void setBalanceWalletAddMonetDataModel(BalanceWalletAddMonetDataModel BalanceWalletAddMonetDataModel) {
        this.BalanceWalletAddMonetDataModel = BalanceWalletAddMonetDataModel;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
