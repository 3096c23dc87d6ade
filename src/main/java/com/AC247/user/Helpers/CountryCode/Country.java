/*
 * Builds the country list from a string-array resource and merges it with the picker's preferred
 * entries. readCountries splits each entry, names the country through Locale's display country in
 * the given locale, and sorts by name without case. getCustomMasterCountryList puts the preferred
 * entries first, then adds each master entry not already present. equals and hashCode use only the
 * ISO code, so contains() finds a country whatever its display name.
 */
package com.AC247.user.Helpers.CountryCode;

import android.content.Context;

import com.AC247.user.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** One entry of R.array.CountryCodes ("dial code,ISO"), named in the picker's language. */
public class Country {

    private final String nameCode;
    private final String phoneCode;
    private final String name;

    public Country(String nameCode, String phoneCode, String name) {
        this.nameCode = nameCode;
        this.phoneCode = phoneCode;
        this.name = name;
    }

    public String getNameCode() {
        return nameCode;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public String getName() {
        return name;
    }

    static List<Country> readCountries(Context context, Locale locale) {
        List<Country> countries = new ArrayList<>();
        for (String entry : context.getResources().getStringArray(R.array.CountryCodes)) {
            // Only the first two comma-separated parts are read; an entry without a comma throws
            // ArrayIndexOutOfBoundsException. Example: "1,US" gives nameCode "US", phoneCode "1"
            // and, in English, the name "United States".
            String[] parts = entry.split(",");
            String iso = parts[1].trim();
            countries.add(new Country(iso, parts[0].trim(), new Locale("", iso).getDisplayCountry(locale)));
        }
        // The list is sorted by localized name, so its order depends on the picker's language.
        Collections.sort(countries, (a, b) -> a.name.compareToIgnoreCase(b.name));
        return countries;
    }

    /** The picker's preferred countries first, then the rest of its list. */
    public static List<Country> getCustomMasterCountryList(CountryCodePicker picker) {
        // The master list is filled on first use if it has not been read yet.
        if (picker.customMasterCountries.isEmpty()) {
            picker.refreshCustomMasterList();
        }
        List<Country> countries = new ArrayList<>(picker.preferredCountries);
        for (Country country : picker.customMasterCountries) {
            // contains relies on equals by ISO code, so the preferred country already at the top
            // is not listed a second time.
            if (!countries.contains(country)) {
                countries.add(country);
            }
        }
        return countries;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Country && ((Country) o).nameCode.equals(nameCode);
    }

    @Override
    public int hashCode() {
        return nameCode.hashCode();
    }

    @Override
    public String toString() {
        return name + " (+" + phoneCode + ")";
    }
}
