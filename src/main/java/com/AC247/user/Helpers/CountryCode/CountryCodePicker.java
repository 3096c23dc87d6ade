/*
 * Stores the selected Country, the master country list, and the preferred list that
 * Country.getCustomMasterCountryList merges with it. The Language value sets the Locale used to
 * name countries. Changing the language rebuilds the master list at once. Selection is reported
 * through a single listener that takes no argument; it reads values back, such as
 * getSelectedCountryCodeWithPlus.
 */
package com.AC247.user.Helpers.CountryCode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.AC247.user.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Holds the country chosen in CountryCodeDialog and the country list it shows, in the picker's
 * language. The screen shows the chosen code in its own field through OnCountryChangeListener.
 */
public class CountryCodePicker extends View {

    public enum Language {
        ENGLISH("en"), SINHALA("si");

        final String code;

        Language(String code) {
            this.code = code;
        }
    }

    public interface OnCountryChangeListener {
        void onCountrySelected();
    }

    private Language language = Language.ENGLISH;
    private OnCountryChangeListener onCountryChangeListener;
    private Country selectedCountry;
    /**
     * Package-private so that Country can read both lists directly; the master list starts empty
     * and is filled when first needed.
     */
    List<Country> customMasterCountries = new ArrayList<>();
    List<Country> preferredCountries = new ArrayList<>();

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void changeLanguage(Language language) {
        this.language = language;
        refreshCustomMasterList();
    }

    Locale getLocale() {
        // A Locale with a language only, such as "si" for SINHALA, and no country.
        return new Locale(language.code);
    }

    public void setOnCountryChangeListener(OnCountryChangeListener onCountryChangeListener) {
        this.onCountryChangeListener = onCountryChangeListener;
    }

    /** Reads the countries of R.array.CountryCodes, named in the picker's language. */
    public void refreshCustomMasterList() {
        customMasterCountries = Country.readCountries(getContext(), getLocale());
    }

    /** The country chosen last is offered first. */
    public void refreshPreferredCountries() {
        // singletonList cannot be resized; getCustomMasterCountryList copies it into a new
        // ArrayList before adding to it.
        preferredCountries = selectedCountry == null ? new ArrayList<Country>() : Collections.singletonList(selectedCountry);
    }

    public void setSelectedCountry(Country country) {
        selectedCountry = country;
        // The listener fires on every call, even when the same country is chosen again.
        if (onCountryChangeListener != null) {
            onCountryChangeListener.onCountrySelected();
        }
    }

    public String getSelectedCountryCodeWithPlus() {
        // Returns "" before any country is chosen; a phone code of "1" gives "+1".
        return selectedCountry == null ? "" : "+" + selectedCountry.getPhoneCode();
    }

    public String getDialogTitle() {
        return getContext().getString(R.string.ccp_dialog_title);
    }

    public String getSearchHintText() {
        return getContext().getString(R.string.ccp_search_hint);
    }

    public String getNoResultFoundText() {
        return getContext().getString(R.string.ccp_no_result);
    }
}
