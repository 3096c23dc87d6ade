package com.AC247.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of api/Transaction: "Transactions listed successfully." and the customer's wallet entries, newest first.
 */
public class WalletAllModel {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private List<WalletAllData> walletAllData;

    public String getMessage() {
        return message;
    }

    public List<WalletAllData> getWalletAllData() {
        return walletAllData;
    }
}
