/*
 * Carries the wallet and payment values that Gson reads from a nested JSON object, one field per
 * snake_case key. Most values are kept as Strings, so a JSON number such as 50 arrives as the text
 * "50" and any arithmetic must parse it first. Only the two wallet balances are numeric.
 */
package com.AC247.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BalanceWalletAddMonetDataModel {
    @SerializedName("customer_id")
    @Expose
    private String customerId;
    @SerializedName("balance_amount")
    @Expose
    private String balanceAmount;
    @SerializedName("booking_id")
    @Expose
    private String bookingId;
    @SerializedName("driver_id")
    @Expose
    private String driverId;
    @SerializedName("card_number")
    @Expose
    private String cardNumber;
    @SerializedName("transaction_token")
    @Expose
    private String transactionToken;
    /**
     * Parsed as a Double, so both 12 and 12.5 are accepted; a missing key leaves null, which
     * unboxing at a caller would turn into a NullPointerException.
     */
    @SerializedName("driver_wallet_balance")
    @Expose
    private Double driverWalletBalance;

    /**
     * Parsed as an Integer, so the JSON value must be a whole number in int range: 20 reads as 20,
     * while 20.5 makes Gson fail the whole parse.
     */
    @SerializedName("customer_wallet_balance")
    @Expose
    private Integer customerWalletBalance;


    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getBalanceAmount() {
        return balanceAmount;
    }

    public void setBalanceAmount(String balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    public String getBookingId() {
        return bookingId;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getTransactionToken() {
        return transactionToken;
    }

    public void setTransactionToken(String transactionToken) {
        this.transactionToken = transactionToken;
    }

    public Double getDriverWalletBalance() {
        return driverWalletBalance;
    }

    public void setDriverWalletBalance(Double driverWalletBalance) {
        this.driverWalletBalance = driverWalletBalance;
    }

    public Integer getCustomerWalletBalance() {
        return customerWalletBalance;
    }

    public void setCustomerWalletBalance(Integer customerWalletBalance) {
        this.customerWalletBalance = customerWalletBalance;
    }
}
