/*
 * Holds a parsed JSON response. Gson matches each field to the key in its @SerializedName, not to
 * the Java name, so the "data" array lands in the field called AppSupportDataModel. Gson writes
 * the fields directly, so the accessors only read or replace what parsing stored. Every list
 * starts as null and stays null when its key is absent, which callers must tell apart from an
 * empty array that yields an empty list.
 */
package com.AC247.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppSettingWebModel {

    /**
     * The field shares its name with its element type; its setter is named setData, while its
     * getter follows the field name.
     */
    @SerializedName("data")
    @Expose
    private List<AppSupportDataModel> AppSupportDataModel = null;
    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("app_setting")
    @Expose
    private AppSetting appSetting;

    @SerializedName("sms_templates")
    @Expose
    private List<AppSettingSmsTemplate> smsTemplates = null;

    @SerializedName("currency")
    @Expose
    private List<AppSettingCurrencyModel> currency = null;

    @SerializedName("language")
    @Expose
    private List<AppSettingLanguageModel> language = null;


    public List<AppSupportDataModel> getAppSupportDataModel() {
        return AppSupportDataModel;
    }

    public void setData(List<AppSupportDataModel> AppSupportDataModel) {
        this.AppSupportDataModel = AppSupportDataModel;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public AppSetting getAppSetting() {
        return appSetting;
    }

    public void setAppSetting(AppSetting appSetting) {
        this.appSetting = appSetting;
    }


    public List<AppSettingSmsTemplate> getSmsTemplates() {
        return smsTemplates;
    }

    public void setSmsTemplates(List<AppSettingSmsTemplate> smsTemplates) {
        this.smsTemplates = smsTemplates;
    }

    public List<AppSettingCurrencyModel> getCurrency() {
        return currency;
    }

    public void setCurrency(List<AppSettingCurrencyModel> currency) {
        this.currency = currency;
    }

    public List<AppSettingLanguageModel> getLanguage() {
        return language;
    }

    public void setLanguage(List<AppSettingLanguageModel> language) {
        this.language = language;
    }
}
