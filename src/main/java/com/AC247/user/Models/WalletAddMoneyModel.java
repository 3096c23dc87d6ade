/*
 * Gson maps both figures as Double. A missing key leaves the field null rather than 0, so unboxing
 * it throws.
 */
package com.AC247.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of api/customerAddMoney: "Money added in wallet successfully." and the new wallet figures.
 */
public class WalletAddMoneyModel {

    @SerializedName("message")
    @Expose
    private String message;
    /**
     * wallet_balance and balance_amount are separate keys, read independently of each other.
     */
    @SerializedName("wallet_balance")
    @Expose
    private Double walletBalance;
    @SerializedName("balance_amount")
    @Expose
    private Double balanceAmount;

    public String getMessage() {
        return message;
    }

    public Double getWalletBalance() {
        return walletBalance;
    }

    public Double getBalanceAmount() {
        return balanceAmount;
    }
}
