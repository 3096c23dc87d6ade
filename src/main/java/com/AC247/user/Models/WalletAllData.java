/*
 * Read-only parse of one wallet entry, with the same six fields as TransactionModel. Gson fills
 * each from its key and leaves it null when the key is missing. The amount stays text, so sums
 * need parsing.
 */
package com.AC247.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One wallet entry: type "credit" or "debit", the amount as numeric text.
 */
public class WalletAllData {

    /**
     * Holds the type as sent. Comparing it to the expected words is the caller's job, and it is
     * case-sensitive if equals is used.
     */
    @SerializedName("transaction_type")
    @Expose
    private String transactionType;
    @SerializedName("transaction_amount")
    @Expose
    private String transactionAmount;
    @SerializedName("transaction_date")
    @Expose
    private String transactionDate;
    @SerializedName("transaction_notes")
    @Expose
    private String transactionNotes;
    @SerializedName("transaction_notes_ar")
    @Expose
    private String transactionNotesAr;
    @SerializedName("transaction_mode")
    @Expose
    private String transactionMode;

    public String getTransactionType() {
        return transactionType;
    }

    public String getTransactionAmount() {
        return transactionAmount;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public String getTransactionNotes() {
        return transactionNotes;
    }

    public String getTransactionNotesAr() {
        return transactionNotesAr;
    }

    public String getTransactionMode() {
        return transactionMode;
    }
}
