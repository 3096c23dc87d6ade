/*
 * Builds and shows a dialog for choosing a country for the given picker. It first refreshes the
 * picker's custom master and preferred lists and then reads the master country list. It inflates
 * the dialog layout and copies the title, search hint and no-result text from the picker. It then
 * passes the list, the search field, the no-result label and the dialog to a CountryCodeAdapter
 * that fills the RecyclerView.
 */
package com.AC247.user.Helpers.CountryCode;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.AC247.user.CustomViews.CustomEditText;
import com.AC247.user.CustomViews.CustomTextView;
import com.AC247.user.R;

import java.util.List;

public class CountryCodeDialog {
    public static void openCountryCodeDialog(CountryCodePicker countryCodePicker) {
        final Context context = countryCodePicker.getContext();
        final Dialog dialog = new Dialog(context);

        // keeping country list ready
        countryCodePicker.refreshCustomMasterList();
        countryCodePicker.refreshPreferredCountries();

        // This is read after both refresh calls so that it reflects the picker's current settings.
        final List<Country> masterCountries = Country.getCustomMasterCountryList(countryCodePicker);

        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setContentView(R.layout.layout_picker_dialog);
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recycler_countryDialog);
        CustomTextView textViewTitle = (CustomTextView) dialog.findViewById(R.id.textView_title);
        textViewTitle.setText(countryCodePicker.getDialogTitle());

        final CustomEditText editTextSearch = (CustomEditText) dialog.findViewById(R.id.editText_search);
        editTextSearch.setHint(countryCodePicker.getSearchHintText());
        final CustomTextView textViewNoresult = (CustomTextView) dialog.findViewById(R.id.textView_noresult);
        textViewNoresult.setText(countryCodePicker.getNoResultFoundText());
        CountryCodeAdapter countryCodeAdapter = new CountryCodeAdapter(context,
                masterCountries, countryCodePicker, editTextSearch, textViewNoresult, dialog);
        // A LinearLayoutManager lays the rows out as a single vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(countryCodeAdapter);
        dialog.show();
    }
}
