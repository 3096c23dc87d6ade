/*
 * Prefills the form from the session preferences. On tap it validates the fields, checks the
 * mobile number against the dial code's region with libphonenumber, then posts the fields. Only a
 * reply with the exact success message writes the sent values back to the preferences and switches
 * the frame to SettingsFragment; other replies only show a toast. The update button is disabled
 * while the request runs.
 */
package com.AC247.user.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.AC247.user.Activities.BaseActivity;
import com.AC247.user.CustomViews.CustomButton;
import com.AC247.user.CustomViews.CustomEditText;
import com.AC247.user.Helpers.Retrofit.APIClient;
import com.AC247.user.Helpers.Retrofit.APIInterface;
import com.AC247.user.Helpers.Utils;
import com.AC247.user.Models.ProfileUpdateModel;
import com.AC247.user.R;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.HashMap;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Opened from the profile menu. Edits the names, email and mobile of the session's user with the
 * register screen's checks, sends them to api/updateprofile and returns to SettingsFragment, which
 * loads the profile again.
 */
public class EditSettingsFragment extends Fragment {

    View view;
    ImageButton imgbtnBack;
    CustomEditText edtFname, edtLname, edtEmail, edtCountryCode, edtMobile;
    CustomButton btnUpdate;
    SharedPreferences spPrefs;
    /**
     * Built once; its rules are attached when Update is tapped.
     */
    private AwesomeValidation Validation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_edit_settings, container, false);
        spPrefs = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE);

        imgbtnBack = view.findViewById(R.id.imgbtn_back);
        edtFname = view.findViewById(R.id.edt_firstname);
        edtLname = view.findViewById(R.id.edt_lastname);
        edtEmail = view.findViewById(R.id.edt_email);
        edtCountryCode = view.findViewById(R.id.edt_country_code);
        edtMobile = view.findViewById(R.id.edt_mobile);
        btnUpdate = view.findViewById(R.id.btn_update);

        // Prefilled from the values sign-in or the last update stored; a missing value shows as
        // empty.
        edtFname.setText(spPrefs.getString(Utils.SP_USER_FNAME, ""));
        edtLname.setText(spPrefs.getString(Utils.SP_USER_LNAME, ""));
        edtEmail.setText(spPrefs.getString(Utils.SP_USER_EMAIL, ""));
        edtCountryCode.setText(spPrefs.getString(Utils.SP_USER_COUNTRYCODE, ""));
        edtMobile.setText(spPrefs.getString(Utils.SP_USER_MOBILE, ""));

        Validation = new AwesomeValidation(ValidationStyle.BASIC);
        imgbtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToProfile();
            }
        });
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names allow only letters and spaces, so "ab cd" passes and "ab-cd" fails.
                Validation.addValidation(getActivity(), R.id.edt_firstname, "[a-zA-Z\\s]+", R.string.register_error_firstname);
                Validation.addValidation(getActivity(), R.id.edt_lastname, "[a-zA-Z\\s]+", R.string.register_error_lastname);
                Validation.addValidation(getActivity(), R.id.edt_email, Patterns.EMAIL_ADDRESS, R.string.register_error_email);
                // The dial code pattern allows an optional plus, then one to four digits with no
                // leading zero; "+971" passes and "+0" fails.
                Validation.addValidation(getActivity(), R.id.edt_country_code, "\\+?[1-9][0-9]{0,3}", R.string.register_error_enter_validcountry_code);
                // The mobile pattern requires digits with no leading zero, so "501234567" passes
                // and "0501234567" fails.
                Validation.addValidation(getActivity(), R.id.edt_mobile, "[1-9][0-9]*", R.string.register_error_enter_validnum);
                // Any failed rule shows its message on the field and stops here, before the number
                // check.
                if (!Validation.validate()) {
                    return;
                }
                // Both values are trimmed, matching the trimmed values callUpdateProfile sends.
                if (isValidMobile(edtCountryCode.getText().toString().trim(), edtMobile.getText().toString().trim())) {
                    callUpdateProfile();
                } else {
                    edtMobile.setError(getString(R.string.register_error_enter_a_valid_mobile_number));
                }
            }
        });
        return view;
    }

    /** The number must be valid for the country of the dial code, as on the register screen. */
    static boolean isValidMobile(String countryCode, String mobile) {
        // Removes every plus, reads the rest as a country calling code and takes that code's main
        // region; "+44" gives GB. An unknown code gives ZZ, where parsing a number with no plus
        // throws, so the result is false. Any exception, such as an empty or non-numeric code,
        // also gives false.
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        try {
            String countryISO = phoneNumberUtil.getRegionCodeForCountryCode(Integer.parseInt(countryCode.replace("+", "")));
            return phoneNumberUtil.isValidNumber(phoneNumberUtil.parse(mobile, countryISO));
        } catch (Exception e) {
            return false;
        }
    }

    private void callUpdateProfile() {
        final HashMap<String, String> map = new HashMap<>();
        map.put("id", spPrefs.getString(Utils.SP_USERID, null));
        map.put("token", spPrefs.getString(Utils.SP_USER_ACCESSTOKEN, null));
        map.put("first_name", edtFname.getText().toString().trim());
        map.put("last_name", edtLname.getText().toString().trim());
        // The email is lowercased before it is sent and stored.
        map.put("email", edtEmail.getText().toString().trim().toLowerCase());
        map.put("country_code", edtCountryCode.getText().toString().trim());
        map.put("phone_number", edtMobile.getText().toString().trim());

        // Disabled until one of the callbacks runs, so a second tap can't send the update twice.
        btnUpdate.setEnabled(false);
        BaseActivity.showProgressDialog(getActivity());
        Call<ProfileUpdateModel> call = APIClient.getClient().create(APIInterface.class)
                .doGetprofileUpdateDetails("Bearer " + spPrefs.getString(Utils.SP_USER_ACCESSTOKEN, null), map);
        call.enqueue(new Callback<ProfileUpdateModel>() {
            @Override
            public void onResponse(Call<ProfileUpdateModel> call, Response<ProfileUpdateModel> response) {
                // The dialog and the button are reset before the isAdded check, so they are
                // restored even if the fragment has gone.
                BaseActivity.hideProgressDialog();
                btnUpdate.setEnabled(true);
                // Once the fragment is detached, getActivity can return null, so nothing else is
                // touched.
                if (!isAdded()) {
                    return;
                }
                if ((response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) && response.body() != null) {
                    // The server's message is shown whatever it says; only the exact success text,
                    // compared ignoring case, saves the values and goes back.
                    Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    if (response.body().getMessage().equalsIgnoreCase("Profile updated successfully.")) {
                        // Stores the values that were sent, taken from map rather than read again
                        // from the fields, so the preferences match what the server accepted.
                        spPrefs.edit().putString(Utils.SP_USER_FNAME, map.get("first_name"))
                                .putString(Utils.SP_USER_LNAME, map.get("last_name"))
                                .putString(Utils.SP_USER_EMAIL, map.get("email"))
                                .putString(Utils.SP_USER_COUNTRYCODE, map.get("country_code"))
                                .putString(Utils.SP_USER_MOBILE, map.get("phone_number")).apply();
                        backToProfile();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.home_profile_update_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ProfileUpdateModel> call, Throwable t) {
                BaseActivity.hideProgressDialog();
                btnUpdate.setEnabled(true);
                if (isAdded()) {
                    Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void backToProfile() {
        // Replaces this screen in frame_mainactivity with SettingsFragment.
        Utils.switchContent(R.id.frame_mainactivity, "SettingsFragment", getActivity(), null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
    }
}
