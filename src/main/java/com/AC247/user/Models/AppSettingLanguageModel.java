/*
 * Holds one language entry, an id and a display name, bound by Gson to the JSON keys on each
 * field; both fields can also be set directly.
 */
package com.AC247.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One language of api/appsetting.
 */
public class AppSettingLanguageModel {

    /**
     * Boxed Integer, null when the reply omits "id".
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("language_name")
    @Expose
    private String languageName;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }
}
