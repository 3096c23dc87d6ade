/*
 * Keeps the full country list and a filtered copy; the RecyclerView always reads the filtered
 * copy. Each change to the search field runs filter again over the full list and shows or hides
 * the no-result text. Tapping a row hands its country to the picker, which notifies its listener,
 * and then closes the dialog.
 */
package com.AC247.user.Helpers.CountryCode;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.AC247.user.CustomViews.CustomEditText;
import com.AC247.user.CustomViews.CustomTextView;
import com.AC247.user.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Lists the countries of the picker dialog; the search field filters them, a tap chooses one. */
public class CountryCodeAdapter extends RecyclerView.Adapter<CountryCodeAdapter.CountryViewHolder> {

    private final Context context;
    private final List<Country> masterCountries;
    private final List<Country> filteredCountries;
    private final CountryCodePicker countryCodePicker;
    private final CustomTextView textViewNoResult;
    private final Dialog dialog;

    public CountryCodeAdapter(Context context, List<Country> countries, CountryCodePicker countryCodePicker,
                              CustomEditText editTextSearch, CustomTextView textViewNoResult, Dialog dialog) {
        this.context = context;
        // The caller's list is kept as it is. filteredCountries starts as a new copy, so clearing
        // it in filter never empties the master list.
        this.masterCountries = countries;
        this.filteredCountries = new ArrayList<>(countries);
        this.countryCodePicker = countryCodePicker;
        this.textViewNoResult = textViewNoResult;
        this.dialog = dialog;
        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including deleting back to an empty field, which matches
                // and restores every entry.
                filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void filter(String query) {
        // Example: "+1 " becomes "1", which matches phone codes starting with 1 and names
        // containing "1"; "us" matches "Australia" by name and the code "US" exactly. An empty
        // query matches every country. Locale.ROOT keeps the lowercasing the same whatever the
        // device language.
        String q = query.trim().toLowerCase(Locale.ROOT).replace("+", "");
        filteredCountries.clear();
        for (Country country : masterCountries) {
            if (country.getName().toLowerCase(Locale.ROOT).contains(q) || country.getPhoneCode().startsWith(q)
                    || country.getNameCode().equalsIgnoreCase(q)) {
                filteredCountries.add(country);
            }
        }
        textViewNoResult.setVisibility(filteredCountries.isEmpty() ? View.VISIBLE : View.GONE);
        notifyDataSetChanged();
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CountryViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_currency, parent, false));
    }

    @Override
    public void onBindViewHolder(CountryViewHolder holder, int position) {
        final Country country = filteredCountries.get(position);
        // The row shows Country.toString(), for example "United States (+1)".
        holder.txtCountry.setText(country.toString());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The country is captured when the row is bound, so a tap picks the entry that row
                // was showing.
                countryCodePicker.setSelectedCountry(country);
                dialog.dismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        return filteredCountries.size();
    }

    static class CountryViewHolder extends RecyclerView.ViewHolder {
        CustomTextView txtCountry;

        CountryViewHolder(View itemView) {
            super(itemView);
            txtCountry = itemView.findViewById(R.id.txt_Currency);
        }
    }
}
