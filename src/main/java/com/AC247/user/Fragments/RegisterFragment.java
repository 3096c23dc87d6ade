/*
 * Collects sign-up details, checks them on the device, asks the server whether the email and phone
 * number are free, then registers the account. After registering it seeds the user's records in
 * Firebase Realtime Database, clears the stored remember-me login and switches to the login
 * screen. onCreateView binds the views and listeners. The signup button disables itself and runs
 * ValidationForEditText, whose checks lead to callMobileEmailChecking, and only a "not exists"
 * reply leads to CallRegisterDetails; the failure branches re-enable the button. A Firebase
 * phone-verification path (sentVerificationCode, the OTP dialog, verifyOTP) shares verificationID
 * and resend across its callbacks and also ends in CallRegisterDetails.
 */
package com.AC247.user.Fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.os.ConfigurationCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.AC247.user.Activities.BaseActivity;
import com.AC247.user.CustomViews.CustomButton;
import com.AC247.user.CustomViews.CustomEditText;
import com.AC247.user.CustomViews.CustomTextView;
import com.AC247.user.Helpers.CountryCode.CountryCodeDialog;
import com.AC247.user.Helpers.CountryCode.CountryCodePicker;
import com.AC247.user.Helpers.Logger;
import com.AC247.user.Helpers.Retrofit.APIClient;
import com.AC247.user.Helpers.Retrofit.APIInterface;
import com.AC247.user.Helpers.Utility;
import com.AC247.user.Helpers.Utils;
import com.AC247.user.Models.EmailMobileCheckingModel;
import com.AC247.user.Models.RegisterModel;
import com.AC247.user.R;
import com.androidadvance.topsnackbar.TSnackbar;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class RegisterFragment extends Fragment {

    /**
     * Preferences file holding the device token under the key "regid"; it is read once, in
     * onCreateView.
     */
    SharedPreferences sprefsGlobalDeviceId;
    /**
     * Sent as device_token in the registration request; it is set to "123" when no token is
     * stored.
     */
    String deviceId;
    CustomEditText edtFirstName, edtLastName,edtEmail,edtCountryCode,edtMobile,edtPassword,edtReferralcode;
    ImageButton imgbtnBack,imgbtnClearFirstName,imgbtnClearLastName,imgbtnClearEmail,imgbtnClearPassword,imgbtnClearMobile,imgbtnClearReflCode;
    CheckBox cbIAgree;
    View view;
    CountryCodePicker ccp;
    CustomTextView txtAlreadySignin;
    CustomButton btnConfirmSignup;
    /**
     * Currency/language preferences; only strLanguage is used afterwards, to choose the country
     * picker's language.
     */
    private SharedPreferences getspCommonCurrency;
    private SharedPreferences.Editor getStateCurrency;
    /**
     * Language name and short code from preferences, falling back to "English" and "en" when the
     * keys are absent.
     */
    private String strLanguage,strLanguageShortName;
    /**
     * Built by callback_verificvation; it must be assigned before verifyPhoneNumber runs, which
     * sentVerificationCode ensures by building it first.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
    /**
     * Rules are attached to this validator in ValidationForEditText each time the signup button is
     * tapped.
     */
    private AwesomeValidation Validation ;
    /**
     * Set when all checks pass; validateUsing_libphonenumber also overwrites strCountyCode and
     * strMobile, and verifyOTP later reads all three for the registration call.
     */
    String strEmail,strCountyCode,strMobile;
    private FirebaseAuth auth;
    /**
     * Holds the id from the latest onCodeSent; the OTP dialog pairs it with the typed code to
     * build the credential. It stays empty until a code has been sent.
     */
    String verificationID="";
    /**
     * Set when the user taps resend so the next onCodeSent only refreshes verificationID instead
     * of opening a second dialog; cleared after a successful sign-in.
     */
    boolean resend = false;
    Utility utility;
    String WEB_OTP;
    public String TAG = "RegisterFragment";
    /**
     * Set as soon as a registration request is started.
     */
    private boolean boolSignupBtnClick = false;
    String StrEmail;
    String OTP_mobilenum;
    String OTP_msg;
    String OTP_Status, OTP_message;
    /**
     * OTP dialog currently on screen; its own back and confirm handlers dismiss it through this
     * field.
     */
    Dialog dialogBuilder;
    Dialog OTPDialog;

    public RegisterFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters here: views are bound before OnClick and onClearViews attach listeners to
     * them. GetCountryZipCode then fills the code field from the locale. onBackButton comes last
     * so the root view ends up holding focus for back-key handling.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_register, container, false);
        auth = FirebaseAuth.getInstance();
        utility = new Utility();
        // requireNonNull throws if the fragment has no activity when its view is created.
        sprefsGlobalDeviceId = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.GLOBAL_STORED_ID, Context.MODE_PRIVATE);
        deviceId = sprefsGlobalDeviceId.getString("regid", null);
        Log.e(TAG, "token in RegisterFragment--> " + deviceId);
        // When no token has been stored, the registration request carries the fixed value "123" as
        // device_token.
        if (deviceId == null) {
            deviceId = "123";
        }
        getStateCurrency = getActivity().getSharedPreferences(Utils.PREFS_NAME_CURRENCY, Context.MODE_PRIVATE).edit();

        getspCommonCurrency = getActivity().getSharedPreferences(Utils.PREFS_NAME_CURRENCY, Context.MODE_PRIVATE);
        strLanguage = getspCommonCurrency.getString(Utils.SP_LANGUAGE, null);
        strLanguageShortName = getspCommonCurrency.getString(Utils.SP_LANGUAGE_SHORT_NAME, null);
        // Missing preference values get defaults here, so strLanguage is non-null from this point
        // on.
        if (strLanguageShortName==null){
            strLanguageShortName="en";
        }
        if (strLanguage == null){
            strLanguage="English";
        }
        edtFirstName = (CustomEditText)view.findViewById(R.id.edt_firstname);
        edtLastName = (CustomEditText)view.findViewById(R.id.edt_lastname);
        edtEmail = (CustomEditText)view.findViewById(R.id.edt_email);
        edtCountryCode = (CustomEditText)view.findViewById(R.id.edt_country_code);
        edtMobile = (CustomEditText)view.findViewById(R.id.edt_mobile);
        edtPassword = (CustomEditText)view.findViewById(R.id.edt_password);
        edtReferralcode = (CustomEditText)view.findViewById(R.id.edt_referralcode);
        cbIAgree = (CheckBox)view.findViewById(R.id.cb_i_agree);
        ccp = (CountryCodePicker)view.findViewById(R.id.ccp);
        txtAlreadySignin = (CustomTextView)view.findViewById(R.id.txt_alreadysignin);
        imgbtnBack = (ImageButton) view.findViewById(R.id.imgbtn_back);
        btnConfirmSignup = (CustomButton)view.findViewById(R.id.btn_confirmsignup);
        imgbtnClearFirstName = (ImageButton)view.findViewById(R.id.imgbtn_clear_first_name);
        imgbtnClearLastName = (ImageButton)view.findViewById(R.id.imgbtn_clear_last_name);
        imgbtnClearEmail = (ImageButton)view.findViewById(R.id.imgbtn_clear_email);
        imgbtnClearPassword = (ImageButton)view.findViewById(R.id.imgbtn_clear_pwd);
        imgbtnClearMobile = (ImageButton)view.findViewById(R.id.imgbtn_clear_mobile);
        imgbtnClearReflCode = (ImageButton)view.findViewById(R.id.imgbtn_clear_referralcode);
        // BASIC style shows errors as setError messages on the matching fields.
        Validation = new AwesomeValidation(ValidationStyle.BASIC);

        OnClick();

        // Pairs each text field with its clear button; the country code field gets no clear
        // button.
        onClearViews(edtFirstName,imgbtnClearFirstName);
        onClearViews(edtLastName,imgbtnClearLastName);
        onClearViews(edtEmail,imgbtnClearEmail);
        onClearViews(edtMobile,imgbtnClearMobile);
        onClearViews(edtPassword,imgbtnClearPassword);
        onClearViews(edtReferralcode,imgbtnClearReflCode);
        // Pre-fills the dial code from the device locale; the user can still change it through the
        // picker.
        GetCountryZipCode();
        onBackButton(view);
        return view;
    }
    /**
     * Reads the country of the system locale rather than the app's own locale, because
     * Resources.getSystem() ignores app overrides. It then scans the R.array.CountryCodes entries
     * for the first whose country part equals that ISO code and copies the dial-code part into the
     * field. If no entry matches, or the locale has no country, the field is set to an empty
     * string, which validateCountryCode later rejects.
     */
    private void GetCountryZipCode() {

        Locale locale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
        Log.e(TAG, "onCreateView: ~~~~~~6~~~~~~~~" + locale.getCountry());
        Log.e(TAG, "onCreateView: ~~~~~~7~~~~~~~~" + locale.getDisplayCountry());
        String CountryID = locale.getCountry();
        String CountryZipCode = "";
        // Each entry is "<dial code>,<ISO country>"
        String[] countryCodes = getActivity().getResources().getStringArray(R.array.CountryCodes);
        // The first match wins, so a duplicate country in the array never replaces an earlier
        // code.
        for (String entry : countryCodes) {
            String[] parts = entry.split(",");
            if (parts[1].trim().equals(CountryID.trim())) {
                CountryZipCode = parts[0];
                break;
            }
        }
        edtCountryCode.setText(CountryZipCode);
        Log.e(TAG, "GetCountryZipCode: ~~~~~CountryZipCode~~~~~~" + CountryZipCode);
    }
    /**
     * Sets the picker's language to Sinhala when that is the stored language and to English
     * otherwise, then wires the picker, the code field, the signup button, the sign-in link and
     * the back button.
     */
    private void OnClick(){
        if (strLanguage != null) {
            if (strLanguage.equals("Sinhala")) {
                ccp.changeLanguage(CountryCodePicker.Language.SINHALA);
            } else {
                ccp.changeLanguage(CountryCodePicker.Language.ENGLISH);
            }
        } else {
            ccp.changeLanguage(CountryCodePicker.Language.ENGLISH);
        }
        ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                // The picker writes the code with a leading "+" (for example "+44").
                // validateUsing_libphonenumber later turns this into the integer 44.
                edtCountryCode.setText(ccp.getSelectedCountryCodeWithPlus());
            }
        });
        edtCountryCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The code field opens the picker dialog on click; picking a country then fills
                // the field through the listener above.
                CountryCodeDialog.openCountryCodeDialog(ccp);
            }
        });

        btnConfirmSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyBoard();
                // Disabled before validating so repeated taps cannot start a second check or
                // registration while one is pending. The branches that stop the flow turn it back
                // on.
                btnConfirmSignup.setEnabled(false);
                ValidationForEditText();
            }
        });

        txtAlreadySignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches the launch container to the login screen without removing this fragment
                // first.
                Utils.switchContent(R.id.frame_launch_container, "LoginFragment", getActivity(), null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
            }
        });

        imgbtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                backButtonFunction();
            }
        });
    }

    /**
     * Shows the clear button only while the field has text or focus. beforeTextChanged sees the
     * old text and onTextChanged the new text, and the latter runs last, so the final visibility
     * matches the new content. For example, deleting the last character makes beforeTextChanged
     * see length 1 (VISIBLE) and then onTextChanged see length 0 (GONE). Focus changes override
     * this: losing focus hides the button even if text remains, and gaining focus shows it even on
     * an empty field.
     */
    private void onClearViews(final CustomEditText customEditText, final ImageButton imgBtnClear){
        customEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.length() == 0) {
                    imgBtnClear.setVisibility(View.GONE);
                } else {
                    imgBtnClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    imgBtnClear.setVisibility(View.GONE);
                } else {
                    imgBtnClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        imgBtnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher above, whose onTextChanged then hides this
                // button.
                customEditText.setText("");
            }
        });

        customEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                Log.e(TAG, "onFocusChange: ~~~~" + b);
                if (!b) {
                    imgBtnClear.setVisibility(View.GONE);
                } else {
                    imgBtnClear.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Runs the regex rules first, then stops at the first failing extra check: validatePhone, then
     * validateCountryCode, then the libphonenumber check, then the terms checkbox. Only when all
     * pass does the server availability check run.
     */
    private void ValidationForEditText() {
        // Names allow only ASCII letters and whitespace: "Mary Ann" passes, while "O'Neil" and
        // "José" fail.
        Validation.addValidation(getActivity(), R.id.edt_firstname, "[a-zA-Z\\s]+", R.string.register_error_firstname);
        Validation.addValidation(getActivity(), R.id.edt_lastname, "[a-zA-Z\\s]+", R.string.register_error_lastname);
        // An optional "+digits" prefix followed by digits, spaces, parentheses and dashes. An
        // empty string also matches, so emptiness is caught by validatePhone instead.
        Validation.addValidation(getActivity(), R.id.edt_mobile, "(^\\+\\d+)?[0-9\\s()-]*", R.string.register_error_enter_validnum);
        Validation.addValidation(getActivity(), R.id.edt_email, Patterns.EMAIL_ADDRESS, R.string.register_error_email);
        // The password needs at least 8 characters including at least one lowercase letter:
        // "abcdefg1" passes, while "ABCDEFGH1" and "abc1" fail.
        Validation.addValidation(getActivity(), R.id.edt_password, "(?=.*[a-z]).{8,}", R.string.log_in_error_password);

        if (Validation.validate()) {
            if (!validatePhone()) {
                showSnackbar(getString(R.string.error_all_fields_required), "Field");
                btnConfirmSignup.setEnabled(true);
            } else if (!validateCountryCode()) {
                edtCountryCode.setError(getString(R.string.register_error_enter_validcountry_code));
                showSnackbar(getString(R.string.error_all_fields_required), "Field");
                btnConfirmSignup.setEnabled(true);
            } else if (!validateUsing_libphonenumber()) {
                edtMobile.setError(getString(R.string.register_error_invalid_mobile_number));
                btnConfirmSignup.setEnabled(true);
            } else {
                strEmail = edtEmail.getText().toString();
                strCountyCode = edtCountryCode.getText().toString().trim();
                strMobile = edtMobile.getText().toString().trim();

                String result = strEmail.replaceAll("%40", "");
                strEmail = result.replaceAll("%20", "");
                // The terms checkbox is checked only after every field check has passed, so its
                // warning never hides field errors.
                if (cbIAgree.isChecked()) {
                    callMobileEmailChecking(strCountyCode, strMobile, strEmail);
                } else {
                    btnConfirmSignup.setEnabled(true);
                    showSnackbar(getString(R.string.register_terms_condition), "warning");
                }
            }
        } else {
            btnConfirmSignup.setEnabled(true);
            // Puts focus back on the root view so its key listener handles the back key again
            // after field errors may have moved focus.
            onBackButton(view);
        }
    }

    /**
     * Rejects numbers of one character or fewer and numbers starting with "0". It then resolves
     * the dial code to a region and asks libphonenumber whether the number is valid there, setting
     * a field error when it is not.
     */
    private boolean validateUsing_libphonenumber() {
        if (edtMobile.getText().toString().length() <= 1) {
            return false;
        } else if (edtMobile.getText().toString().substring(0, 1).matches("0")) {
            edtMobile.setError(getString(R.string.register_error_enter_validnum));
            return false;
        }else{

        // These are untrimmed reads; ValidationForEditText overwrites both fields with trimmed
        // values once every check passes.
        strCountyCode = edtCountryCode.getText().toString();
        strMobile = edtMobile.getText().toString();

        if (!validatePhone() || !validateCountryCode()) {
            return true;
        } else {
            System.out.println("CountryCode==>" + strCountyCode);
            // Below Lollipop the "+" is removed before parsing. On newer versions the string goes
            // to Integer.parseInt as is, and a leading "+" is accepted there.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                strCountyCode = strCountyCode.replace("+", "");
            }
            System.out.println("SDK_VERSION==>" + Build.VERSION.SDK_INT);
            System.out.println("SDK_VERSION_RELEASE" + Build.VERSION.RELEASE);

            System.out.println("CountryCode1==>" + strCountyCode);

            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
            // Maps the numeric code to its main region, for example 44 to "GB" and 1 to "US". An
            // unassigned code gives libphonenumber's unknown region "ZZ".
            String countryISO = phoneNumberUtil.getRegionCodeForCountryCode(Integer.parseInt(strCountyCode));

            Phonenumber.PhoneNumber phoneNumber = null;
            try {
                // Parses the national number in that region's context, so "7911123456" with "GB"
                // becomes a UK number before isValidNumber checks its length and prefix against
                // the region's rules.
                phoneNumber = phoneNumberUtil.parse(strMobile, countryISO);

                if (phoneNumberUtil.isValidNumber(phoneNumber)) {

                    phoneNumberUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
                    return true;
                } else {
                    edtMobile.setError(getString(R.string.register_error_enter_a_valid_mobile_number));
                    return false;
                }
            } catch (NumberParseException e) {
                System.err.println(e);
                return true;
            }
        }
        }
    }

    /**
     * Rejects a code that is empty after trimming or that is exactly "CC"; otherwise it clears any
     * earlier error on the field.
     */
    private boolean validateCountryCode() {
        String CountryCode = edtCountryCode.getText().toString().trim();
        if (CountryCode.isEmpty()) {
            edtCountryCode.setError(getString(R.string.register_error_enter_country_code));
            return false;
        } else if (edtCountryCode.getText().toString().equals("CC")) {
            edtCountryCode.setError(getString(R.string.register_error_enter_country_code));
            return false;
        } else {
            edtCountryCode.setError(null);
        }
        return true;
    }

    /**
     * Requires a non-empty mobile number that does not start with "0", and a non-empty country
     * code. The empty-code case returns false without setting an error, because the caller sets
     * its own.
     */
    private boolean validatePhone() {
        String MobileNumber = edtMobile.getText().toString().trim();
        if (MobileNumber.isEmpty()) {
            edtMobile.setError(getString(R.string.register_error_enter_mobile_number));
            return false;
        } else if (edtCountryCode.getText().toString().trim().isEmpty()) {
            return false;
        } else
            if (!edtMobile.getText().toString().trim().isEmpty()) {
            if (edtMobile.getText().toString().substring(0, 1).matches("0")) {
                edtMobile.setError(getString(R.string.register_error_enter_validnum));
                return false;
            }
            // From the first successful check onward the field accepts at most 15 characters,
            // because setFilters replaces the field's whole filter list.
            edtMobile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
            edtMobile.setError(null);
        }
        return true;
    }

    /**
     * Asks the server whether the phone number (sent without its country code) or the email is
     * already registered, using mode "customer". The reply is told apart only by its exact message
     * text, compared without regard to case. Any 200/201 message other than the three known ones
     * is treated as both values being taken. Other status codes and network failures show a retry
     * message. requireNonNull throws if a 200/201 reply has no body.
     */
    private void callMobileEmailChecking(String WithCC, String strMobile, String strEmail) {

        HashMap<String, String> params = new HashMap<>();
        params.put("phone_number", strMobile);
        params.put("email", strEmail);
        params.put("mode", "customer");
        Log.i("callMobileEmailChecking", "~~~~" + params);
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);

        Call<EmailMobileCheckingModel> emailMobileCheckingModelCall = apiInterface.doGetEmailMobileChecking(params);
        // The progress dialog is shown before the request is queued, and both callbacks hide it
        // first thing.
        BaseActivity.showProgressDialog(getActivity());
        emailMobileCheckingModelCall.enqueue(new Callback<EmailMobileCheckingModel>() {
            @Override
            public void onResponse(Call<EmailMobileCheckingModel> call, Response<EmailMobileCheckingModel> response) {
                BaseActivity.hideProgressDialog();
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("Email or Phone Number not exists in our db.")) {
                        // The only branch that goes on to registration; it passes the trimmed
                        // country code as entered, for example "+44".
                        CallRegisterDetails(WithCC, strMobile, strEmail);
                    } else if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("Phone Number already exists.")) {
                        btnConfirmSignup.setEnabled(true);
                        showSnackbar(getString(R.string.register_mobile_already_exist), "warning");
                    } else if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("Email already exists.")) {
                        btnConfirmSignup.setEnabled(true);
                        showSnackbar(getString(R.string.register_email_already_exist), "warning");
                    } else {
                        btnConfirmSignup.setEnabled(true);
                        showSnackbar(getString(R.string.register_email_mobile_already_exist), "warning");
                    }
                } else {
                    btnConfirmSignup.setEnabled(true);
                    showSnackbar(getString(R.string.try_again), "warning");
                }
            }

            @Override
            public void onFailure(Call<EmailMobileCheckingModel> call, Throwable t) {
                BaseActivity.hideProgressDialog();
                btnConfirmSignup.setEnabled(true);
                showSnackbar(getString(R.string.try_again), "warning");
                call.cancel();
            }
        });
    }
    /**
     * Sends the names and password exactly as typed (untrimmed), along with the checked email,
     * code, number, device token and referral code. On "Registered Successfully" it copies the
     * returned user into Firebase, clears the remember-me data and switches to login. Any other
     * 200/201 message is shown to the user unchanged.
     */
    private void CallRegisterDetails(String withCC, String strMobile, String strEmail) {
        boolSignupBtnClick = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("first_name", edtFirstName.getText().toString());
        params.put("last_name", edtLastName.getText().toString());
        params.put("email", strEmail);
        params.put("country_code", withCC);
        params.put("phone_number", strMobile);
        params.put("password", edtPassword.getText().toString());
        params.put("device_token", deviceId);
        params.put("referral_code", edtReferralcode.getText().toString());

        // Only the parameter names are logged, not their values.
        Log.i("CallRegisterDetails", "~~~~" + params.keySet());
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);

        Call<RegisterModel> registerModelCall = apiInterface.doGetRegisterDetails(params);
        BaseActivity.showProgressDialog(getActivity());
        registerModelCall.enqueue(new Callback<RegisterModel>() {
            @Override
            public void onResponse(@NonNull Call<RegisterModel> call, @NonNull Response<RegisterModel> response) {
                BaseActivity.hideProgressDialog();
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("Registered Successfully")) {

                        // String.valueOf turns a null field into the text "null", so a user
                        // without an avatar is stored in Firebase with the picture value "null".
                        String UserId = String.valueOf(Objects.requireNonNull(response.body()).getRegisterData().getId());
                        String UserFirstName = Objects.requireNonNull(response.body()).getRegisterData().getFirstName();
                        String UserLastName = Objects.requireNonNull(response.body()).getRegisterData().getLastName();
                        String UserEmail = Objects.requireNonNull(response.body()).getRegisterData().getEmail();
                        String UserImage = String.valueOf(Objects.requireNonNull(response.body()).getRegisterData().getAvatar());
                        String UserBithDate = String.valueOf(Objects.requireNonNull(response.body()).getRegisterData().getBirthDate());
                        String UserStateId = String.valueOf(Objects.requireNonNull(response.body()).getRegisterData().getStateId());
                        String UserCountryId = String.valueOf(Objects.requireNonNull(response.body()).getRegisterData().getCountryId());
                        String UserAddress = String.valueOf(Objects.requireNonNull(response.body()).getRegisterData().getAddress());
                        String UserCurrency = String.valueOf(Objects.requireNonNull(response.body()).getRegisterData().getCurrency());
                        String UserPhoneNumber = String.valueOf(Objects.requireNonNull(response.body()).getRegisterData().getPhoneNumber());
                        String UserCC = String.valueOf(Objects.requireNonNull(response.body()).getRegisterData().getCountryCode());
                        String UserPhoneVerified = String.valueOf(Objects.requireNonNull(response.body()).getRegisterData().getPhoneVerified());
                        String UserEmailVerified = String.valueOf(Objects.requireNonNull(response.body()).getRegisterData().getEmailVerified());

                        // The Firebase writes are asynchronous; navigation below does not wait for
                        // them to finish.
                        saveInFirebase(UserId, UserFirstName, UserLastName, UserEmail, UserCC, UserPhoneNumber, UserImage);

                        removeRememberme();
                        Utils.switchContent(R.id.frame_launch_container, "LoginFragment", getActivity(), null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
                    } else {
                        btnConfirmSignup.setEnabled(true);
                        showSnackbar(Objects.requireNonNull(response.body()).getMessage(), "warning");
                    }
                } else {
                    btnConfirmSignup.setEnabled(true);
                    showSnackbar(getString(R.string.try_again), "warning");
                }
            }

            @Override
            public void onFailure(@NonNull Call<RegisterModel> call, @NonNull Throwable t) {
                BaseActivity.hideProgressDialog();
                btnConfirmSignup.setEnabled(true);
                showSnackbar(getString(R.string.try_again), "warning");
                call.cancel();
            }
        });

    }
    /**
     * Clears the saved remember-me email and password. The checked flag is stored as the string
     * "false", so readers must read it with getString.
     */
    public void removeRememberme(){
        SharedPreferences.Editor editor = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME_REMEMBER, Context.MODE_PRIVATE).edit();
        editor.putString(Utils.SP_USER_EMAIL_REMEMBERME, "");
        editor.putString(Utils.SP_USER_PASS_REMEMBERME, "");
        editor.putString(Utils.SP_CHECKED_REMEMBERME, "false");
        editor.apply();
        }
    /**
     * Writes the user's profile node under the user header keyed by the server's user id, with
     * currency and language empty and status, wallet, balance and rating as the string "0". It
     * then writes a trip child holding accept_status and booking_id, both "0".
     */
    private void saveInFirebase(String uId, String uFirstName, String uLastName, String uEmail, String uCC, String uMobile, String uPicture) {
        DatabaseReference myRef = FirebaseDatabase.getInstance().getReference().child(Utils.FIREBASE_USER_HEADER).child(uId);
        Map<String, String> map = new HashMap<>();
        map.put(Utils.FIREBASE_USER_FNAME, uFirstName);
        map.put(Utils.FIREBASE_USER_LNAME, uLastName);
        map.put(Utils.FIREBASE_USER_EMAIL, uEmail);
        map.put(Utils.FIREBASE_USER_CC, uCC);
        map.put(Utils.FIREBASE_USER_MOBILE, uMobile);
        map.put(Utils.FIREBASE_USER_PRO_PIC, uPicture);
        map.put("currency", "");
        map.put("language", "");
        map.put("status", "0");
        map.put("wallet", "0");
        map.put("balance_amount", "0");
        map.put("rating", "0");


        DatabaseReference UserTripHeader = FirebaseDatabase.getInstance().getReference().child(Utils.FIREBASE_USER_HEADER).child(uId).child(Utils.FIREBASE_TRIP_HEADER);
        Map<String, String> accept_status = new HashMap<>();
        accept_status.put("accept_status", "0");
        accept_status.put("booking_id", "0");


        // setValue replaces the whole user node, including any trip child already under it.
        myRef.setValue(map, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                System.out.println("DATA SAVED SUCCESSFULLY");
                if (databaseError != null) {
                    System.out.println("DATA SAVED SUCCESSFULLY");
                }
            }
        });

        // Realtime Database applies one client's writes in the order they are issued, so this
        // child write lands after the parent replace above. In the reverse order, the parent write
        // would erase it.
        UserTripHeader.setValue(accept_status, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                System.out.println("DATA SAVED SUCCESSFULLY");
                if (databaseError != null) {
                    System.out.println("DATA SAVED SUCCESSFULLY");
                }
            }
        });


    }
    /**
     * Joins the code and number into one string, for example "+44" and "7911123456" into
     * "+447911123456", and asks Firebase to send a verification code with a 60-second timeout. The
     * callbacks are built first because verifyPhoneNumber takes mCallbacks as it is at that
     * moment.
     */
    private void sentVerificationCode(String withCC, String strMobile, String strEmail) {

        Log.e("sentVerificationCode~~", withCC + strMobile);
        String codeeee = withCC + strMobile;
        Logger.printDebug("codeeee___" + codeeee);
        callback_verificvation(withCC,strMobile,strEmail);
        PhoneAuthProvider.getInstance().verifyPhoneNumber(codeeee,
                60,
                TimeUnit.SECONDS,
                Objects.requireNonNull(getActivity()),
                mCallbacks);
    }

    private void callback_verificvation(String withCC, String strMobile, String strEmail) {
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            // Called when Firebase verifies the number without a typed code. This path only shows
            // a message and re-enables the signup button; it does not register.
            @Override
            public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                Logger.printDebug("Verification_complete");
                Toast.makeText(getActivity(), "Your mobile number already verified", Toast.LENGTH_SHORT).show();
                BaseActivity.hideProgressDialog();
                btnConfirmSignup.setEnabled(true);
            }

            // Each failure type gets its own toast, and every branch re-enables the signup button.
            @Override
            public void onVerificationFailed(FirebaseException e) {
                Logger.printDebug(e.getMessage());
                System.out.println("enter the exeption otp verfication" + e.getMessage());
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    Utility.showToastMessage(getContext(), ("failed Sending OTP_InvalidRequest"));
                    btnConfirmSignup.setEnabled(true);
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    Utility.showToastMessage(getContext(), ("failed Sending OTP_ManyRequest"));
                    btnConfirmSignup.setEnabled(true);
                } else {
                    Utility.showToastMessage(getContext(), ("verification message Sending failed.."));
                    btnConfirmSignup.setEnabled(true);
                }
            }

            @Override
            public void onCodeSent(String verificationId, final PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                Logger.printDebug("code send");
                Logger.printDebug(verificationId);
                // Stored so the confirm button builds its credential from the most recent code;
                // after a resend, only the newest SMS code matches.
                verificationID = verificationId;


                // On a resend the dialog is already open, so only the id is updated.
                if (!resend) {
                    showVerifyOTPDialog(withCC, strMobile, strEmail);
                }
            }
        };
    }

    /**
     * Opens a full-screen OTP dialog that shows the target number and a 30-second countdown before
     * resend is allowed. Confirming dismisses the dialog and hands a credential to verifyOTP. The
     * back image re-enables signup and dismisses the dialog.
     */
    private void showVerifyOTPDialog(final String withCC, final String strMobile, final String strEmail) {
        dialogBuilder = new Dialog(getActivity(), R.style.AppTheme);
        dialogBuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogBuilder.setContentView(R.layout.layout_account_verification);
        dialogBuilder.setCancelable(true);
        dialogBuilder.getWindow().setWindowAnimations(R.style.DialogAnimationLR);

        final CustomEditText etOTP = (CustomEditText) dialogBuilder.findViewById(R.id.edt_otp);
        final CustomTextView btnConfirmOtp = (CustomTextView)dialogBuilder.findViewById(R.id.btn_confirmsignupotp);
        ImageView imgbtnBackOtp = (ImageView)dialogBuilder.findViewById(R.id.imgbtn_back);
        final TextView etResend = (TextView) dialogBuilder.findViewById(R.id.txt_resendotp);
        TextView txtMobileNumber = (TextView)dialogBuilder.findViewById(R.id.txt_mobilenum);
        txtMobileNumber.setText(withCC + strMobile);
        // Ticks every second. With 25000 ms left, secs = 25 and minutes = 0, so the label reads
        // "00:25". onFinish turns the label into an enabled resend action.
        CountDownTimer createTimer = new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                int secs = (int) (millisUntilFinished / 1000);
                int minutes = secs / 60;
                secs = secs % 60;
                etResend.setText(String.format("%02d", minutes) + ":" + String.format("%02d", secs));
                etResend.setEnabled(false);
            }
            public void onFinish() {
                etResend.setText("RESEND CODE");
                etResend.setEnabled(true);
            }
        }.start();
        // Overrides the earlier setCancelable(true), so the back key and outside taps do not close
        // the dialog; only the back image or confirm do.
        dialogBuilder.setCancelable(false);

        imgbtnBackOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnConfirmSignup.setEnabled(true);
                dialogBuilder.dismiss();
            }
        });

        etResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Must be set before sentVerificationCode so the resulting onCodeSent does not
                // open another dialog.
                resend = true;
                CountDownTimer createTimer = new CountDownTimer(30000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        int secs = (int) (millisUntilFinished / 1000);
                        int minutes = secs / 60;
                        secs = secs % 60;
                        etResend.setText(String.format("%02d", minutes) + ":" + String.format("%02d", secs));
                        etResend.setEnabled(false);
                    }
                    public void onFinish() {
                        etResend.setText("RESEND CODE");
                        etResend.setEnabled(true);
                    }
                }.start();


                // Requests a new code; a new countdown has already started, so resend stays
                // disabled for another 30 seconds.
                sentVerificationCode(withCC, strMobile, strEmail);
            }
        });

        btnConfirmOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("verificationID--" + verificationID);
                System.out.println("etOTP--" + etOTP.getText().toString().trim());
                // Checks the raw text for emptiness, while the credential uses the trimmed text.
                if (etOTP.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Please Enter Verification Code", Toast.LENGTH_SHORT).show();
                } else {
                    dialogBuilder.dismiss();
                    // Pairs the last id from onCodeSent with the typed code. If no code was ever
                    // sent, the id is still the empty string.
                    PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationID, etOTP.getText().toString().trim());
                    System.out.println("credential--" + credential);
                    verifyOTP(credential);
                }
            }
        });
        // Hides any progress dialog still showing from the request that led here before the OTP
        // dialog appears.
        BaseActivity.hideProgressDialog();
        dialogBuilder.show();
    }

    /**
     * Signs in to Firebase with the phone credential. On success it registers using the
     * strCountyCode, strMobile and strEmail fields from the last validation, not the dialog's
     * arguments. On failure it re-enables signup and shows the error text only for
     * invalid-credential errors.
     */
    private void verifyOTP(final PhoneAuthCredential credential) {
        System.out.println("credential----" + credential);
        // Binding the listener to the activity makes Tasks drop it when the activity stops.
        auth.signInWithCredential(credential)
                .addOnCompleteListener(Objects.requireNonNull(getActivity()), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Logger.printDebug("signInWithCredential:success");
                            // Cleared so that a later verification attempt opens its dialog again.
                            resend = false;
                            CallRegisterDetails(strCountyCode, strMobile, strEmail);
                        } else {
                            btnConfirmSignup.setEnabled(true);
                            Logger.printDebug(Objects.requireNonNull(task.getException()).toString());
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                Logger.printDebug("Invalid");
                                System.out.println("yayini" + task.getException().getMessage());
                                Utility.showToastMessage(getActivity(), task.getException().getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Shows a full-width snackbar at the top of the activity's content view. The status "warning"
     * (ignoring case) gives a red background; any other value, such as "Field", gives gray. White
     * bold text uses the app font.
     */
    private void showSnackbar(String displayMessage, String status) {
        TSnackbar snackbar = TSnackbar.make(Objects.requireNonNull(getActivity()).findViewById(android.R.id.content), displayMessage, TSnackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.RED);
        View snackbarView = snackbar.getView();
        snackbar.getView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        snackbar.setMaxWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        if (status.equalsIgnoreCase("warning"))
            snackbarView.setBackgroundColor(Color.RED);
        else
            snackbarView.setBackgroundColor(Color.GRAY);
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);

        // The font is loaded from assets on every call, under the file name given by the App_Font
        // string resource.
        Typeface mTypeface = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.App_Font));
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(mTypeface, Typeface.BOLD);

        // The text view gets wrap-content layout params with a 30-pixel top margin; the value is
        // raw pixels, not dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        );
        params.setMargins(0, 30, 0, 0);
        textView.setLayoutParams(params);

        snackbar.show();
    }

    /**
     * View key listeners fire only while that view holds focus, so the root is made focusable in
     * touch mode and takes focus. It must be called again whenever a child field may have taken
     * focus.
     */
    public void onBackButton(View v) {
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.e("Onbackpressed", String.valueOf(event));
                // Acts only on ACTION_UP, so one back press triggers one removal. Only back is
                // reported as handled for this view.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Log.e("Onbackpressed~~~", String.valueOf(event));
                    backButtonFunction();
                }
                // Returning true for the back key on both down and up stops it from reaching the
                // activity, so the activity's own back handling does not also run.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    /**
     * Both the back image and the back key end here, removing this fragment by its tag.
     */
    public void backButtonFunction() {
        removeFragment("RegisterFragment");
    }

    /**
     * Clears the shared current-tag marker, then removes the fragment registered under the given
     * tag; the TAG parameter shadows the field of the same name. The removal is committed as a new
     * transaction and is not added to the back stack.
     */
    public void removeFragment(String TAG){
        Utils.CURRENT_TAG = null;
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        Fragment myFragment = fm.findFragmentByTag(TAG);
        fragmentTransaction.remove(myFragment).commit();
    }
    /**
     * Hides the soft keyboard using the window token of whichever view has focus; when nothing is
     * focused, it does nothing.
     */
    public void hideKeyBoard() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }
}
