/*
 * Holds one currency entry that Gson fills from the JSON keys named on each field; the getters and
 * setters only read and write those fields, so a key absent from the reply leaves its field null.
 */
package com.AC247.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One currency of api/appsetting; the ratio is its rate against the base currency.
 */
public class AppSettingCurrencyModel {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("short_name")
    @Expose
    private String shortName;
    @SerializedName("currency")
    @Expose
    private String currency;
    @SerializedName("symbol")
    @Expose
    private String symbol;
    /**
     * Boxed Double, so a missing ratio stays null rather than zero, and unboxing it in arithmetic
     * would then throw; this field has a getter but no setter.
     */
    @SerializedName("conversion_ratio")
    @Expose
    private Double converionsRatio;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public Double getConverionsRatio() {
        return converionsRatio;
    }
}
