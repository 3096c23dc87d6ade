/*
 * Drives the email-or-mobile sign-in screen. onCreateView reads saved preferences, binds the
 * views, wires the listeners in onCLick and starts a Firebase currency lookup. The confirm button
 * checks the identifier first as a mobile number and then as an email, checks the password rule,
 * and posts email, password and device token through Retrofit. A 200 or 201 reply goes to
 * savesharedpreference, which writes the session, the remember-me state and the currency to three
 * preference files, then reports the user's language through the static SuccessResponseLogin
 * listener. The hardware back key and the toolbar back button both remove this fragment by its
 * tag.
 */
package com.AC247.user.Fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.AC247.user.Activities.BaseActivity;
import com.AC247.user.CustomViews.CustomButton;
import com.AC247.user.CustomViews.CustomEditText;
import com.AC247.user.CustomViews.CustomTextView;
import com.AC247.user.Helpers.Retrofit.APIClient;
import com.AC247.user.Helpers.Retrofit.APIInterface;
import com.AC247.user.Helpers.SocialNetworks.facebookSignIn.FacebookHelper;
import com.AC247.user.Helpers.SocialNetworks.googleAuthSignin.GoogleSignInHelper;
import com.AC247.user.Helpers.SocialNetworks.googleSignIn.GooglePlusSignInHelper;
import com.AC247.user.Helpers.SocialNetworks.twitterSignIn.TwitterHelper;
import com.AC247.user.Helpers.Utils;
import com.AC247.user.Models.AppSettingCurrencyModel;
import com.AC247.user.Models.LoginModel;
import com.AC247.user.R;
import com.androidadvance.topsnackbar.TSnackbar;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.common.reflect.TypeToken;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All state lives in instance fields shared by the lifecycle methods, the anonymous listeners, and
 * the Retrofit and Firebase callbacks, which Android runs on the main thread.
 */
public class LoginFragment extends Fragment implements GoogleApiClient.OnConnectionFailedListener {

    public String TAG = "LoginFragment";
    /**
     * Static, so one listener is shared by every instance of the fragment; when it is null at
     * login success, the language result is dropped and nothing else is done with it.
     */
    public static SuccessResponseLogin SuccessResponseLogin;
    CheckBox cbRememberMe;


    /**
     * Kept as a pair with the listener below so searchCurrencyPrice can detach the previous lookup
     * before it attaches a new one; both always refer to the most recent currency path.
     */
    public DatabaseReference currencySearchDatabaseRef;
    public ValueEventListener currencySearchValueEventListener;
    /**
     * Request code passed to requestPermissions for the two location permissions; the result of
     * that request comes back under this code.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * Push registration id read from the global id preferences under "regid"; it is sent as
     * device_token with every login request.
     */
    String deviceId;
    /**
     * Editor for the currency preferences file, shared by savesharedpreference, getCurrencyPrice
     * and both Firebase callbacks, each of which calls apply after its own writes.
     */
    SharedPreferences.Editor getSpCurrency;
    /**
     * getState writes the session into MY_PREFS_NAME, and getStateRemember writes the remembered
     * email and flag into a separate file, so each can be cleared without touching the other.
     */
    SharedPreferences.Editor getState, getStateRemember;
    SharedPreferences sprefsCurrency, spCurrency;
    public String strCurrency;
    SharedPreferences sprefs, sprefsRemember, sprefsGlobalDeviceId;
    /**
     * Read as a string, not a boolean; onCreateView replaces a missing value with the text "null",
     * so the later equals("true") check never runs on null.
     */
    String spRememberChecked;
    boolean facebookLogin = false;
    /**
     * Mirrors the checkbox; savesharedpreference reads it after a successful login to decide
     * whether to store the email.
     */
    boolean boolRememberChecked = false;
    /**
     * Filled in onCreateView by loadSharedPreferencesCurrencyList, which returns an empty list
     * when nothing is stored; getCurrencyPrice scans it.
     */
    List<AppSettingCurrencyModel> getCurrencyList = null;

    private GoogleSignInHelper mGAuthHelper;
    private GooglePlusSignInHelper mGHelper;
    private FacebookHelper mFbHelper;
    private TwitterHelper mTwitterHelper;
    private ProfileTracker profileTracker;
    private AccessTokenTracker accessTokenTracker;
    private CallbackManager callbackManager;
    GoogleApiClient mGoogleApiClient;
    GoogleSignInOptions gso;
    private AwesomeValidation Validation;
    String googleUserProfile, signInStatus, signInMessage;
    private int GOOGLE_SIGN_IN = 100;
    Locale locale;

    Bundle parameters;
    String fbFullName;
    String fbFirstName;
    String fbLastName;
    String fbUserProfile;
    String fbEmail;
    String fbID;
    String fbToken;
    String googleID;
    String googleIDToken;
    String googleFirstName;
    String googleLastName;
    String googleEmail;


    View view;
    ImageButton imgbtnBack, imgbtnClearEmail, imgbtnClearPwd;
    ImageView ivFacebook, ivTwitter, ivGoogle;
    Toolbar toolbarSignin;
    CustomEditText edtPassword, edtEmail;
    CustomButton btnConfirmsignin;
    CustomTextView txtForgotpassword, txtSignup;


    /**
     * Packs the two strings into the argument bundle under the keys ARG_PARAM1 and ARG_PARAM2 and
     * attaches the bundle before the fragment is returned.
     */
    public static LoginFragment newInstance(String param1, String param2) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_login, container, false);

        // The editors are fetched first because the listeners wired in onCLick and the login
        // callback write through them; requireNonNull throws at once if the fragment has no
        // activity.
        getState = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        getStateRemember = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME_REMEMBER, Context.MODE_PRIVATE).edit();
        getSpCurrency = getActivity().getSharedPreferences(Utils.PREFS_NAME_CURRENCY, Context.MODE_PRIVATE).edit();

        sprefs = getActivity().getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE);
        sprefsRemember = getActivity().getSharedPreferences(Utils.MY_PREFS_NAME_REMEMBER, Context.MODE_PRIVATE);
        sprefsCurrency = getActivity().getSharedPreferences(Utils.PREFS_NAME_CURRENCY, Context.MODE_PRIVATE);

        // Currency code saved by an earlier login; it may be null on first run and is passed
        // straight to searchCurrencyPrice at the end of this method.
        strCurrency = sprefsCurrency.getString(Utils.SP_CURRENCY, null);
        spRememberChecked = sprefsRemember.getString(Utils.SP_CHECKED_REMEMBERME, null);
        if (spRememberChecked != null) {
            Log.i(TAG, "onCreateView: spRemeberme-->" + spRememberChecked);
        } else
            spRememberChecked = "null";

        sprefsGlobalDeviceId = getActivity().getSharedPreferences(Utils.GLOBAL_STORED_ID, Context.MODE_PRIVATE);
        // A missing id yields null here, which the check below replaces.
        deviceId = sprefsGlobalDeviceId.getString("regid", null);
        Log.e(TAG, "token in LoginFragment--> " + deviceId);
        // Falls back to a fixed value so the login map never carries a null device_token.
        if (deviceId == null)
            deviceId = "123";


        toolbarSignin = view.findViewById(R.id.toolbar_signin);
        imgbtnBack = view.findViewById(R.id.imgbtn_back);
        imgbtnClearEmail = view.findViewById(R.id.imgbtn_clear_email);
        imgbtnClearPwd = view.findViewById(R.id.imgbtn_clear_password);
        ivFacebook = view.findViewById(R.id.iv_facebook);
        ivTwitter = view.findViewById(R.id.iv_twitter);
        ivGoogle = view.findViewById(R.id.iv_google);
        edtEmail = view.findViewById(R.id.edt_email);
        edtPassword = view.findViewById(R.id.edt_password);
        btnConfirmsignin = view.findViewById(R.id.btn_confirmsignin);
        txtForgotpassword = view.findViewById(R.id.txt_forgotpassword);
        txtSignup = view.findViewById(R.id.txt_createanewaccount);
        cbRememberMe = view.findViewById(R.id.cb_rememberme);

        // Loaded once per view creation; later changes to the stored JSON are not picked up until
        // the view is created again.
        getCurrencyList = loadSharedPreferencesCurrencyList(getActivity());


        // Remember-me restores only the email; the password field stays empty, so its clear button
        // is hidden while the email clear button is shown.
        if (spRememberChecked.equals("true")) {
            edtEmail.setText(sprefsRemember.getString(Utils.SP_USER_EMAIL_REMEMBERME, null));
            cbRememberMe.setChecked(true);
            boolRememberChecked = true;
            imgbtnClearEmail.setVisibility(View.VISIBLE);
            imgbtnClearPwd.setVisibility(View.GONE);
        } else {
            imgbtnClearEmail.setVisibility(View.GONE);
            imgbtnClearPwd.setVisibility(View.GONE);
        }

        // BASIC style reports failures as errors on the EditText itself; the rules are added
        // later, each time confirm is pressed.
        Validation = new AwesomeValidation(ValidationStyle.BASIC);
        // Order matters here: listeners are wired after every view is bound, and onBackButton runs
        // last so the root view, not an EditText, holds focus and receives the back key.
        onCLick();
        searchCurrencyPrice(strCurrency);
        onBackButton(view);
        return view;
    }

    private void onCLick() {

        // The two clear buttons only empty their field; the text watchers below then hide the
        // button because the length drops to 0.
        imgbtnClearEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtEmail.setText("");
            }
        });

        imgbtnClearPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtPassword.setText("");
            }
        });

        // Focus alone decides the icon here, so an empty field that gains focus still shows the
        // clear button until the text watcher hides it on the next edit.
        edtEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.e(TAG, "onFocusChange: ~~~~" + hasFocus);
                if (!hasFocus) {
                    imgbtnClearEmail.setVisibility(View.GONE);
                } else {
                    imgbtnClearEmail.setVisibility(View.VISIBLE);
                }
            }
        });

        edtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.e(TAG, "onFocusChange: ~~~~" + hasFocus);
                if (!hasFocus) {
                    imgbtnClearPwd.setVisibility(View.GONE);
                } else {
                    imgbtnClearPwd.setVisibility(View.VISIBLE);
                }
            }
        });


        // beforeTextChanged sees the old text and onTextChanged sees the new one; onTextChanged
        // runs second, so the icon ends up matching the new length. Deleting the last character
        // leaves length 0 and hides the button.
        edtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

                if (s.length() == 0) {
                    imgbtnClearEmail.setVisibility(View.GONE);
                } else {
                    imgbtnClearEmail.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() == 0) {
                    imgbtnClearEmail.setVisibility(View.GONE);
                } else {
                    imgbtnClearEmail.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same visibility rule as the email watcher, applied to the password clear button.
        edtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

                if (s.length() == 0) {
                    imgbtnClearPwd.setVisibility(View.GONE);
                } else {
                    imgbtnClearPwd.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() == 0) {
                    imgbtnClearPwd.setVisibility(View.GONE);
                } else {
                    imgbtnClearPwd.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Unchecking wipes the remembered email, password and flag at once. Checking only sets
        // boolRememberChecked, and nothing is stored until a login succeeds.
        cbRememberMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                boolRememberChecked = isChecked;
                if (!isChecked) {
                    getStateRemember.putString(Utils.SP_USER_EMAIL_REMEMBERME, "");
                    getStateRemember.putString(Utils.SP_USER_PASS_REMEMBERME, "");
                    getStateRemember.putString(Utils.SP_CHECKED_REMEMBERME, "false");
                    getStateRemember.apply();
                }
            }
        });

        // Hides the keyboard, then runs validation, which may go on to start the network call.
        btnConfirmsignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                ValidationForEditText();
            }
        });

        // Both links swap the content of frame_launch_container by fragment tag name through
        // Utils.switchContent with the slide animation; this fragment is not removed first.
        txtForgotpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.switchContent(R.id.frame_launch_container, "ForgotPasswordFragment", getActivity(), null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
            }
        });
        txtSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.switchContent(R.id.frame_launch_container, "RegisterFragment", getActivity(), null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
            }
        });
        ivFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        ivGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        ivTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The toolbar back button shares backButtonFunction with the hardware back key handled in
        // onBackButton.
        imgbtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                backButtonFunction();
            }
        });

    }

    /**
     * Decides the identifier type. Input that passes isValidMobile takes the mobile branch even if
     * it could also be read as an email; only otherwise is isEmailValid tried.
     */
    private void ValidationForEditText() {

        //Adding validation to edittexts

        Validation.addValidation(getActivity(), R.id.edt_password, "(?=.*[a-z]).{8,}", R.string.log_in_error_password);

        if (isValidMobile(edtEmail.getText().toString())) {
            Log.i(TAG, "ValidationForEditText: valid mobile");

            callLogin("mobile");

        } else if (isEmailValid(edtEmail.getText().toString())) {
            Log.i(TAG, "ValidationForEditText: valid email");
            callLogin("email");
        } else {
            Log.i(TAG, "ValidationForEditText: valid else");
            // When the identifier is rejected, the password rule still runs so both field errors
            // can show together.
            edtEmail.setError(getString(R.string.log_in_error_email));
            // If validation fails, focus goes back to the root view so the hardware back key
            // reaches its listener again after an EditText held focus.
            if (!Validation.validate())
                onBackButton(view);
        }
    }

    /**
     * The identifier was already accepted by the caller; this gate checks only the registered
     * password rule before sending, and passes loginType on to CallLoginDetails.
     */
    public void callLogin(String loginType) {
        if (Validation.validate()) {
            CallLoginDetails(loginType);
        } else {
            onBackButton(view);
        }
    }

    /**
     * Mobile numbers and emails alike are sent under the "email" key, lowercased; the password is
     * sent exactly as typed.
     */
    private void CallLoginDetails(String loginType) {
        HashMap<String, String> mapLogin = new HashMap<>();

        Objects.requireNonNull(edtEmail.getText());
        mapLogin.put("email", edtEmail.getText().toString().toLowerCase());

        Objects.requireNonNull(edtPassword.getText());
        mapLogin.put("password", edtPassword.getText().toString());

        mapLogin.put("device_token", deviceId);
        // Logs only the key names, not the values.
        Log.i("CallLoginDetails", "~~~~" + mapLogin.keySet());
        // The progress dialog is shown before enqueue and hidden first thing in both callbacks, so
        // every outcome dismisses it.
        BaseActivity.showProgressDialog(getActivity());
        Call<LoginModel> call = APIClient.getClient().create(APIInterface.class).doGetLoginDetails(mapLogin);
        call.enqueue(new Callback<LoginModel>() {
            @Override
            public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
                BaseActivity.hideProgressDialog();
                Log.i(TAG, "onResponse: resonse code--> " + response.code());
                // Only 200 and 201 count as success; 401 shows the invalid-credential warning, and
                // any other code only closes the dialog, with no message.
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    // response.body() is read again for each field, and requireNonNull throws if
                    // the body is absent.
                    String strAccessToken = Objects.requireNonNull(response.body()).getAccessToken();
                    String strTokenType = Objects.requireNonNull(response.body()).getTokenType();
                    String strExpiresIn = String.valueOf(Objects.requireNonNull(response.body()).getExpiresIn());
                    String strID = String.valueOf(Objects.requireNonNull(response.body()).getUserData().getId());
                    String strFirstName = Objects.requireNonNull(response.body()).getUserData().getFirstName();
                    String strLastName = Objects.requireNonNull(response.body()).getUserData().getLastName();
                    String strEmail = Objects.requireNonNull(response.body()).getUserData().getEmail();
                    // String.valueOf turns a null field into the text "null", so these keys can
                    // hold that literal. The token fields, names, email and birth date are passed
                    // as they are and may stay null.
                    String strAvatar = String.valueOf(Objects.requireNonNull(response.body()).getUserData().getAvatar());
                    String strbirthDate = Objects.requireNonNull(response.body()).getUserData().getBirthDate();
                    String strStateId = String.valueOf(Objects.requireNonNull(response.body()).getUserData().getStateId());
                    String strCountryId = String.valueOf(Objects.requireNonNull(response.body()).getUserData().getCountryId());
                    String strAddress = String.valueOf(Objects.requireNonNull(response.body()).getUserData().getAddress());
                    String strPhoneNumber = String.valueOf(Objects.requireNonNull(response.body()).getUserData().getPhoneNumber());
                    String strCountryCode = String.valueOf(Objects.requireNonNull(response.body()).getUserData().getCountryCode());
                    String strPhoneVerified = String.valueOf(Objects.requireNonNull(response.body()).getUserData().getPhoneVerified());
                    String strEmailVerified = String.valueOf(Objects.requireNonNull(response.body()).getUserData().getEmailVerified());
                    String strWalletBalance = String.valueOf(Objects.requireNonNull(response.body()).getUserData().getWalletBalance());
                    String strReferralCode = String.valueOf(Objects.requireNonNull(response.body()).getUserData().getReferralCode());
                    String strInviteCode = String.valueOf(Objects.requireNonNull(response.body()).getUserData().getInviteCode());
                    String strLanguage = String.valueOf(Objects.requireNonNull(response.body()).getUserData().getLanguage());
                    String strCurrency = String.valueOf(Objects.requireNonNull(response.body()).getUserData().getCurrency());
                    String strCurrencySymbol = String.valueOf(Objects.requireNonNull(response.body()).getUserData().getCurrencySymbol());
                    // The password is read from the field when the reply arrives, not taken from
                    // the request map.
                    String strPassword = edtPassword.getText().toString();
                    savesharedpreference(strAccessToken, strTokenType, strExpiresIn, strID, strFirstName, strLastName, strEmail, strAvatar
                            , strbirthDate, strStateId, strCountryId, strAddress, strPhoneNumber, strCountryCode, strWalletBalance,
                            strReferralCode, strInviteCode, strCurrency, strCurrencySymbol, strLanguage, strPassword);

                    Log.i(TAG, "onResponse: success");
                } else if (response.code() == Utils.RESPONSECODE_401) {
                    showSnackbar(getString(R.string.error_login_invalid_credential), "warning");
                }
            }

            @Override
            public void onFailure(Call<LoginModel> call, Throwable t) {
                // A network or parsing failure closes the dialog and shows no message.
                BaseActivity.hideProgressDialog();
                call.cancel();
            }
        });
    }

    /**
     * Takes already-converted strings. equals is called on strCurrency and strLanguage, so both
     * must be non-null; the caller builds them with String.valueOf, which never returns null.
     */
    private void savesharedpreference(String strAccessToken, String strTokenType, String strExpiresIn, String strID,
                                      String strFirstName, String strLastName, String strEmail, String strAvatar, String strbirthDate,
                                      String strStateId, String strCountryId, String strAddress, String strPhoneNumber, String strCountryCode,
                                      String strWalletBalance, String strReferralCode, String strInviteCode, String strCurrency,
                                      String strCurrencySymbol, String strLanguage, String strPassword) {

        getState.putString(Utils.SP_USER_ACCESSTOKEN, strAccessToken);
        getState.putString(Utils.SP_USER_TOKENTYPE, strTokenType);
        getState.putString(Utils.SP_USER_TOKENEXPTIME, strExpiresIn);
        getState.putString(Utils.SP_USERID, strID);
        getState.putString(Utils.SP_USER_FNAME, strFirstName);
        getState.putString(Utils.SP_USER_LNAME, strLastName);
        getState.putString(Utils.SP_USER_EMAIL, strEmail);
        getState.putString(Utils.SP_USER_PRO_PIC, strAvatar);
        getState.putString(Utils.SP_USER_DOB, strbirthDate);
        getState.putString(Utils.SP_USER_STATE, strStateId);
        getState.putString(Utils.SP_USER_COUNTRY, strCountryId);
        getState.putString(Utils.SP_USER_ADDRESS, strAddress);
        getState.putString(Utils.SP_USER_MOBILE, strPhoneNumber);
        getState.putString(Utils.SP_USER_COUNTRYCODE, strCountryCode);
        getState.putString(Utils.SP_USER_WALLET_AMT, strWalletBalance);
        getState.putString(Utils.SP_USER_REFERAL_CODE, strReferralCode);
        getState.putString(Utils.SP_USER_INVITE_CODE, strInviteCode);
        // Records the login type as "normal" in the session file.
        getState.putString(Utils.SP_USER_SOCIAL_LOGIN_TYPE, "normal");
        // This flag goes into the session file; the remember-me file keeps its own copy, written
        // just below.
        getState.putString(Utils.SP_CHECKED_REMEMBERME, "false");

        // Only a checked box stores anything here. Unchecking already cleared the remembered
        // values through the checkbox listener, and a box that was never touched leaves earlier
        // values as they were.
        if (boolRememberChecked) {
            Log.i(TAG, "savesharedpreference: in boolRememberChecked");
            getStateRemember.putString(Utils.SP_USER_EMAIL_REMEMBERME, edtEmail.getText().toString());
            getStateRemember.putString(Utils.SP_CHECKED_REMEMBERME, String.valueOf(boolRememberChecked));
            getStateRemember.apply();
        }


        // A currency from the server is saved with its symbol before the lookup. An empty one
        // falls back to the code saved by an earlier login. A null server value arrives here as
        // "null" and so takes the else branch.
        if (strCurrency.equals("")) {
            strCurrency = sprefsCurrency.getString(Utils.SP_CURRENCY, null);
            Log.i(TAG, "savesharedpreference: if");
            searchCurrencyPrice(strCurrency);
        } else {
            Log.i(TAG, "savesharedpreference: else");
            getSpCurrency.putString(Utils.SP_CURRENCY, strCurrency);
            getSpCurrency.putString(Utils.SP_CURRENCY_SYMBOL, strCurrencySymbol);
            searchCurrencyPrice(strCurrency);
            getSpCurrency.apply();
        }


        // These keys repeat the writes made above with the same values; the single apply that
        // follows commits the whole getState batch, including the earlier puts.
        getState.putString(Utils.SP_USERID, strID);
        getState.putString(Utils.SP_USER_FNAME, strFirstName);
        getState.putString(Utils.SP_USER_LNAME, strLastName);
        getState.putString(Utils.SP_USER_EMAIL, strEmail);
        getState.putString(Utils.SP_USER_PRO_PIC, strAvatar);
        getState.putString(Utils.SP_USER_DOB, strbirthDate);
        getState.putString(Utils.SP_USER_STATE, strStateId);
        getState.putString(Utils.SP_USER_COUNTRY, strCountryId);
        getState.putString(Utils.SP_USER_ADDRESS, strAddress);
        getState.apply();
        // On Android 6.0 and later, location access is checked before the language is reported. If
        // neither fine nor coarse location is granted, the permissions are requested and
        // SuccessResponseLogin is not called on this pass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Log.e("MissingPermission~~~", "currentLocationClick~~MissingPermission");
                ActivityCompat.requestPermissions(getActivity(), new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
                // Leaves the confirm button enabled for another attempt once the permission dialog
                // has been answered.
                btnConfirmsignin.setEnabled(true);
            } else if (strLanguage.equals("")) {
                if (SuccessResponseLogin != null)
                    SuccessResponseLogin.SuccessResponseLogin(strLanguage, "en", "US", "login");
            } else {
                Toast.makeText(getActivity(), "Check Language", Toast.LENGTH_SHORT).show();
                switch (strLanguage) {
                    case "English":
                        if (SuccessResponseLogin != null)
                            SuccessResponseLogin.SuccessResponseLogin(strLanguage, "en", "US", "login");
                        break;
                    case "Sinhala":
                        if (SuccessResponseLogin != null)
                            SuccessResponseLogin.SuccessResponseLogin(strLanguage, "si", "LK", "login");
                        break;
                    default:
                        if (SuccessResponseLogin != null)
                            SuccessResponseLogin.SuccessResponseLogin(strLanguage, "en", "US", "login");
                        break;
                }
            }
        } else if (strLanguage.equals("")) {
            if (SuccessResponseLogin != null)
                SuccessResponseLogin.SuccessResponseLogin(strLanguage, "en", "US", "login");
        } else {
            Toast.makeText(getActivity(), "Check Languages", Toast.LENGTH_SHORT).show();
            switch (strLanguage) {
                case "English":
                    if (SuccessResponseLogin != null)
                        SuccessResponseLogin.SuccessResponseLogin(strLanguage, "en", "US", "login");
                    break;
                case "Sinhala":
                    if (SuccessResponseLogin != null)
                        SuccessResponseLogin.SuccessResponseLogin(strLanguage, "si", "LK", "login");
                    break;
                default:
                    if (SuccessResponseLogin != null)
                        SuccessResponseLogin.SuccessResponseLogin(strLanguage, "en", "US", "login");
                    break;
            }
        }
    }

    /**
     * Receives the raw language name, a language code, a country code and a source tag; this class
     * always passes "login" as the tag.
     */
    public interface SuccessResponseLogin {
        public void SuccessResponseLogin(String language, String shortName, String country, String source);
    }

    /**
     * The listener consumes both the down and the up event of the back key but acts only on the up
     * event, so one press triggers one removal; other keys return false and pass on.
     */
    public void onBackButton(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        backButtonFunction();
                    }
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    public void backButtonFunction() {
        removeFragment("LoginFragment");
    }

    /**
     * Resets Utils.CURRENT_TAG, then looks the fragment up by tag and removes it, so the fragment
     * must have been added under the tag that backButtonFunction passes.
     */
    public void removeFragment(String Tag) {
        Utils.CURRENT_TAG = null;
        FragmentManager fm = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
        fm.beginTransaction().remove(fm
                .findFragmentByTag(Tag)).commit();
    }

    /**
     * Anchors a top snackbar to the activity's content view. "warning", in any case, gives a red
     * background and any other type gives gray; the text is restyled white and bold in the app
     * font.
     */
    private void showSnackbar(String strMessage, String strSnackBarType) {
        TSnackbar snackbar = TSnackbar.make(Objects.requireNonNull(getActivity())
                        .findViewById(android.R.id.content),
                strMessage, TSnackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.RED);
        View snackbarView = snackbar.getView();
        // Width is forced to match the parent both through the layout params and through
        // setMaxWidth, so the bar spans the full width.
        snackbar.getView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        snackbar.setMaxWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        if (strSnackBarType.equalsIgnoreCase("warning")) {
            snackbarView.setBackgroundColor(Color.RED);
        } else {
            snackbarView.setBackgroundColor(Color.GRAY);
        }
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        // The font file name comes from the App_Font string resource, and the font is loaded from
        // assets on every call.
        Typeface font = Typeface.createFromAsset((getActivity().getAssets()), getString(R.string.App_Font));
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(font, Typeface.BOLD);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // The 30 top margin is in pixels, not dp, so the visible gap changes with screen density.
        params.setMargins(0, 30, 0, 0);
        textView.setLayoutParams(params);
        snackbar.show();
    }

    /*check for the Mobile Number Validation*/
    public static boolean isValidMobile(String str_phone) {
        boolean result;
        // Filters before the platform phone pattern: input made only of letters, and lengths
        // outside 9 to 13, are rejected outright. "0771234567" (10 characters) reaches
        // Patterns.PHONE, "12345678" (8) and "+9477123456789" (14) return false, and mixed input
        // like "abc123" is left to Patterns.PHONE.
        if ((!Pattern.matches("[a-zA-Z]+", str_phone) && !(str_phone.length() < 9) && (str_phone.length() <= 13))) {
            result = Patterns.PHONE.matcher(str_phone).matches();
        } else {
            result = false;
        }
        return result;

    }

    /*check for the Email Validation*/
    public static boolean isEmailValid(String email) {
        String regExpn =
                "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                        + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        CharSequence inputStr = email;

        // The pattern is compiled again on each call.
        Pattern pattern = Pattern.compile(regExpn);
        Matcher matcher = pattern.matcher(inputStr);

        return matcher.matches();
    }

    /**
     * Uses the window token of whichever view has focus; when nothing has focus there is no token,
     * and the call is skipped.
     */
    public void hideKeyBoard() {
        View view = Objects.requireNonNull(getActivity()).getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            Objects.requireNonNull(imm).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result to super and logs it; no request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult: in loginfragment");
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy: called in login fragment");

        super.onDestroy();
    }

    private void sendScreenImageName() {
        Log.i(TAG, "Setting screen name: " + "LaunchActivity");
    }

    /**
     * Copies a Facebook Profile into the fb fields. fbEmail is not set here, so the email check
     * uses whatever value it already holds: null skips the check, and empty shows a toast and logs
     * the user out of Facebook.
     */
    private void displayMessage(Profile profile) {
        if (profile != null) {
            fbFullName = profile.getName();
            fbFirstName = profile.getFirstName();
            fbLastName = profile.getLastName();
            fbID = profile.getId();
            // Asks the SDK for the URI of a 100 by 100 profile picture.
            fbUserProfile = profile.getProfilePictureUri(100, 100).toString();
            if (fbEmail != null) {
                if (!fbEmail.equals("")) {
                    System.out.print("fbEmail empty");
                } else if (fbEmail.isEmpty()) {
                    Toast.makeText(getActivity(), "Enter your E-mail address and Password to log into facebook", Toast.LENGTH_LONG).show();
                    LoginManager.getInstance().logOut();
                }
            }

            System.out.println("Facebook Fullname" + fbFullName);
            System.out.println("Facebook Firstname" + fbFirstName);
            System.out.println("Facebook Lastname" + fbLastName);
            System.out.println("Facebook Profile" + fbUserProfile);
            System.out.println("Facebook ID" + fbID);
            System.out.println("Facebook Email" + fbEmail);
            System.out.println("Facebook Access Token" + fbToken);


        }
    }


    /**
     * Static, so it needs only a Context. It reads the JSON array stored under "myJsonCurrency" in
     * MY_PREFS_NAME; an absent or empty value gives an empty list, otherwise Gson builds
     * AppSettingCurrencyModel objects using the generic list type.
     */
    public static List<AppSettingCurrencyModel> loadSharedPreferencesCurrencyList(Context context) {
        List<AppSettingCurrencyModel> arrayItems = new ArrayList<>();
        SharedPreferences mPrefs = context.getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String jsonCurrency = mPrefs.getString("myJsonCurrency", "");
        if (jsonCurrency.isEmpty()) {
            // No currency list stored yet
            arrayItems = new ArrayList<>();
        } else {
            arrayItems = gson.fromJson(jsonCurrency, new TypeToken<List<AppSettingCurrencyModel>>() {
            }.getType());
        }
        return arrayItems;
    }

    public void getCurrencyPrice(String strCurrency) {
        Log.i(TAG, "getCurrencyPrice: currency code-->" + strCurrency);
        // Linear scan that stores the conversion ratio of the first entry whose short name
        // contains the code, then stops. Matching is by substring, so the code "US" would match a
        // "USD" entry. No match leaves the stored ratio unchanged.
        for (int i = 0; i < getCurrencyList.size(); i++) {
            Log.i(TAG, "getCurrencyPrice: " + getCurrencyList.get(i).getShortName());
            if (getCurrencyList.get(i).getShortName().contains(strCurrency)) {
                Log.i(TAG, "getCurrencyPrice: search-->" + getCurrencyList.get(i).getConverionsRatio());
                getSpCurrency.putString(Utils.SP_CURRENCY_COMMON_VALUES, String.valueOf(getCurrencyList.get(i).getConverionsRatio()));
                getSpCurrency.apply();
                break;
            }
        }
    }

    /**
     * Reads the rate stored at currency/<code> in the Firebase database, with the code used as a
     * child path segment. Any earlier listener is detached first, so only one lookup is live at a
     * time.
     */
    public void searchCurrencyPrice(String strCurrency) {
        Log.i(TAG, "searchCurrencyPrice: currency -->" + strCurrency);
        if (currencySearchDatabaseRef != null) {
            currencySearchDatabaseRef.removeEventListener(currencySearchValueEventListener);
        }

        currencySearchDatabaseRef = FirebaseDatabase.getInstance().getReference().child("currency").child(strCurrency);
        currencySearchValueEventListener = currencySearchDatabaseRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing node leaves the listener attached and the stored ratio untouched. The
                // first non-null value is stored and the listener is removed, which makes this a
                // one-shot read.
                if (dataSnapshot.getValue() != null) {
                    Object data = dataSnapshot.getValue();
                    if (data != null) {
                        Log.i(TAG, "onDataChange: in search currency-->" + data.toString());
                        // The raw value is stored through toString, so a numeric rate of 1.5 is
                        // saved as "1.5".
                        getSpCurrency.putString(Utils.SP_CURRENCY_COMMON_VALUES, data.toString());
                        getSpCurrency.apply();
                    } else {
                        getSpCurrency.putString(Utils.SP_CURRENCY_COMMON_VALUES, "1");
                        getSpCurrency.apply();
                    }
                    if (currencySearchDatabaseRef != null) {
                        currencySearchDatabaseRef.removeEventListener(currencySearchValueEventListener);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read, such as one denied by database rules, stores "1" as the ratio,
                // and the listener is not attached again.
                Log.i(TAG, "onCancelled: error occur " + databaseError);
                getSpCurrency.putString(Utils.SP_CURRENCY_COMMON_VALUES, "1");
                getSpCurrency.apply();
            }
        });

    }


}
