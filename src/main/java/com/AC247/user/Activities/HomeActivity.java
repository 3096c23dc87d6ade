/*
 * Runs the home screen shown before login. The user picks a language and a currency from dialog
 * lists, opens the sign-in or registration fragments, or signs in through a social helper. The
 * lists start from built-in arrays, and when the device is online a successful app-settings
 * response replaces them. Picks are kept in the currency preferences file, which also holds the
 * language. A social helper's result goes to CallLoginDetails, which saves the session, writes the
 * Firebase user node and opens MainActivity. Language changes go through SuccessResponseLogin,
 * which applies the locale and relaunches either this screen or MainActivity.
 */
package com.AC247.user.Activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.AC247.user.Adapters.CurrencyAdapter;
import com.AC247.user.Adapters.LanguageAdapter;
import com.AC247.user.CustomViews.CustomButton;
import com.AC247.user.Fragments.LoginFragment;
import com.AC247.user.Helpers.Localizationactivity.ui.LocalizationActivity;
import com.AC247.user.Helpers.NetworkManager.Tovuti;
import com.AC247.user.Helpers.RecyclerViewsTools.RecyclerTouchListener;
import com.AC247.user.Helpers.Retrofit.APIClient;
import com.AC247.user.Helpers.Retrofit.APIInterface;
import com.AC247.user.Helpers.SocialNetworks.SocialResponse;
import com.AC247.user.Helpers.SocialNetworks.facebookSignIn.FacebookHelper;
import com.AC247.user.Helpers.SocialNetworks.googleAuthSignin.GoogleSignInHelper;
import com.AC247.user.Helpers.SocialNetworks.googleSignIn.GooglePlusSignInHelper;
import com.AC247.user.Helpers.SocialNetworks.twitterSignIn.TwitterHelper;
import com.AC247.user.Helpers.Utils;
import com.AC247.user.Models.AppSettingCurrencyModel;
import com.AC247.user.Models.AppSettingLanguageModel;
import com.AC247.user.Models.AppSettingWebModel;
import com.AC247.user.Models.SocialLoginModel;
import com.AC247.user.R;
import com.androidadvance.topsnackbar.TSnackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements LoginFragment.SuccessResponseLogin. Through the static hook set in onCreate, the
 * login fragment can ask this activity to apply a language and move on.
 */
public class HomeActivity extends LocalizationActivity implements LoginFragment.SuccessResponseLogin {

    ImageView ivFacebook,ivTwitter,ivGoogle;
    private Tovuti tovuti;

    /**
     * Editor for the MY_PREFS_NAME file. It holds the signed-in user's session and profile fields
     * and the settings stored from the app-settings response.
     */
    SharedPreferences.Editor getState;
    /**
     * This editor and getSpCurrency both write to PREFS_NAME_CURRENCY. Language keys from
     * SuccessResponseLogin go through this one; currency keys go mostly through getSpCurrency.
     */
    SharedPreferences.Editor getStateCurrency;
    private GooglePlusSignInHelper mGHelper;
    private FacebookHelper mFbHelper;
    private TwitterHelper mTwitterHelper;
    private GoogleSignInHelper mGAuthHelper;
    /**
     * Set by the first back press and cleared 2000 ms later. onBackPressed only exits while it is
     * true.
     */
    boolean doubleBackToExitPressedOnce=false;
    String TAG = "HomeActivity";
    /**
     * Sent as device_token in the social login request. It is read from the GLOBAL_STORED_ID file
     * under key regid.
     */
    public String deviceId;
    SharedPreferences sprefsGlobalDeviceId;

    CustomButton btnSignin,btnSignup,btnLanguage,btnCurrency;
    Dialog dialogCurrency,dialogLanguage;
    RecyclerView rcvLanguage,rcvCurrency;
    LinearLayout llStaticCurrency,llStaticLanguage;
    RelativeLayout rlLowInternet;

    /**
     * Opens the same PREFS_NAME_CURRENCY file as the two editors. It is read for the stored
     * currency and language in onCreate, in the sign-in button handlers, on permission results and
     * on state restore.
     */
    SharedPreferences spCurrency;
    SharedPreferences.Editor getSpCurrency;

    /**
     * Stored labels read in onCreate. A null leaves the layout's own button text in place.
     */
    public String strCurrency,strLanguage,strCurrencySymbol,strLanguageShortName;
    LanguageAdapter adapterLanguage;
    CurrencyAdapter adapterCurrency;

    /**
     * Backing lists for the two dialogs. The touch listeners index them by adapter position, so
     * each must be the same list its adapter is showing.
     */
    private List<AppSettingLanguageModel> ListModel;
    private List<AppSettingCurrencyModel> ListModelCurrency;

    /**
     * Last picks from the dialogs, also written to the instance-state bundle. Both stay null until
     * a dialog item is tapped.
     */
    private String selectedLanguage;
    private String selectedCurrency;

    /**
     * Tracks at most one live Firebase currency listener. searchCurrencyPrice detaches the
     * previous one through these fields before it attaches a new one.
     */
    public DatabaseReference currencySearchDatabaseRef;
    public ValueEventListener currencySearchValueEventListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        getState = getSharedPreferences(Utils.MY_PREFS_NAME, MODE_PRIVATE).edit();  // USED TO STORE VALUE IN SHARED PREFERENCE
        // getStateCurrency, getSpCurrency and spCurrency all open the same file. A value applied
        // through either editor is what spCurrency later reads.
        getStateCurrency = getSharedPreferences(Utils.PREFS_NAME_CURRENCY,MODE_PRIVATE).edit();
        getSpCurrency = getSharedPreferences(Utils.PREFS_NAME_CURRENCY,MODE_PRIVATE).edit();
        spCurrency = getSharedPreferences(Utils.PREFS_NAME_CURRENCY,MODE_PRIVATE);
        // Each value is null until a choice has been saved. The null default is checked below
        // before the buttons are touched.
        strCurrency = spCurrency.getString(Utils.SP_CURRENCY, null);
        strCurrencySymbol = spCurrency.getString(Utils.SP_CURRENCY_SYMBOL, null);
        strLanguage = spCurrency.getString(Utils.SP_LANGUAGE, null);
        strLanguageShortName = spCurrency.getString(Utils.SP_LANGUAGE_SHORT_NAME, null);

        sprefsGlobalDeviceId = getSharedPreferences(Utils.GLOBAL_STORED_ID, MODE_PRIVATE);
        deviceId = sprefsGlobalDeviceId.getString("regid", null);
        // The login request still needs a token when no regid is stored, so a fixed value is used
        // instead.
        if (deviceId == null) {
            deviceId = "123";
        }

        // Static hook that LoginFragment calls back through. It has to be set before that fragment
        // is shown.
        LoginFragment.SuccessResponseLogin = this;
        // Each social helper reports its result through this callback, which passes type, names,
        // email and id straight to CallLoginDetails.
        SocialResponse socialResponse = this::CallLoginDetails;
        mFbHelper = new FacebookHelper(socialResponse);
        mGHelper = new GooglePlusSignInHelper(socialResponse);
        mTwitterHelper = new TwitterHelper(socialResponse);

        ivFacebook = (ImageView)findViewById(R.id.iv_facebook);
        ivTwitter = (ImageView)findViewById(R.id.iv_twitter);
        ivGoogle = (ImageView)findViewById(R.id.iv_google);
        btnSignin = (CustomButton) findViewById(R.id.btn_signin);
        btnSignup = (CustomButton) findViewById(R.id.btn_signup);
        btnLanguage = (CustomButton) findViewById(R.id.btn_language);
        btnCurrency = (CustomButton) findViewById(R.id.btn_currency);

        if (strCurrency != null) {
            btnCurrency.setText(strCurrency);
        }

        if (strLanguage != null) {
            btnLanguage.setText(strLanguage);
        }

        // Both dialogs are built once here and are only shown or dismissed later, so the
        // RecyclerViews found below live as long as the activity.
        dialogCurrency = new Dialog(HomeActivity.this);
        dialogCurrency.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogCurrency.setContentView(R.layout.dialog_static_currency);
        // A transparent window background lets the dialog layout's own shape show. requireNonNull
        // fails at once if the dialog has no window.
        Objects.requireNonNull(dialogCurrency.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogCurrency.setCancelable(true);
        dialogCurrency.getWindow().setWindowAnimations(R.style.DialogAnimationLR);
        WindowManager.LayoutParams layoutParams1 = new WindowManager.LayoutParams();
        layoutParams1.copyFrom(dialogCurrency.getWindow().getAttributes());
        layoutParams1.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams1.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialogLanguage = new Dialog(HomeActivity.this);
        dialogLanguage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogLanguage.setContentView(R.layout.dialog_static_language);
        Objects.requireNonNull(dialogLanguage.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogLanguage.setCancelable(true);
        dialogLanguage.getWindow().setWindowAnimations(R.style.DialogAnimationLR);
        WindowManager.LayoutParams layoutParams2 = new WindowManager.LayoutParams();
        layoutParams2.copyFrom(dialogLanguage.getWindow().getAttributes());
        layoutParams2.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams2.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // These views are looked up in the dialogs, not the activity, because they belong to the
        // dialog layouts.
        rcvLanguage = (RecyclerView) dialogLanguage.findViewById(R.id.rcv_language);
        llStaticLanguage = (LinearLayout) dialogLanguage.findViewById(R.id.ll_static_language);

        rcvCurrency = (RecyclerView) dialogCurrency.findViewById(R.id.rcv_currency);
        llStaticCurrency = (LinearLayout) dialogCurrency.findViewById(R.id.ll_static_currency);

        // Tapping a language closes the dialog, shows the name on the button and maps it to a
        // locale. 'English' gives en/US, 'Sinhala' gives si/LK, and any other name, such as
        // 'Swahili', falls back to en/US. Type 'normal' makes SuccessResponseLogin relaunch this
        // screen so the new locale takes effect.
        rcvLanguage.addOnItemTouchListener(new RecyclerTouchListener(this, rcvLanguage, new RecyclerTouchListener.OnTouchActionListener() {
            @Override
            public void onClick(View view, int position) {
                Log.i("rvCategory", "onClick: rvCategory-> ");
                // NO_POSITION is skipped so that a tap during a layout change does not index the
                // list with -1.
                if (position != RecyclerView.NO_POSITION) {
                    String single_id = String.valueOf(ListModel.get(position).getId());
                    selectedLanguage = String.valueOf(ListModel.get(position).getLanguageName());
                    Log.e("Language~~Onclick~~", single_id + "~~" + selectedLanguage);

                    dialogLanguage.dismiss();
                    btnLanguage.setText(selectedLanguage);
                    switch (selectedLanguage) {
                        case "English":
                            SuccessResponseLogin(selectedLanguage, "en", "US", "normal");
                            break;
                        case "Sinhala":
                            SuccessResponseLogin(selectedLanguage, "si", "LK", "normal");
                            break;
                        default:
                            SuccessResponseLogin(selectedLanguage, "en", "US", "normal");
                            break;
                    }
                }
            }

            @Override
            public void onLeftSwipe(View view, int position) {
            }

            @Override
            public void onRightSwipe(View view, int position) {
            }
        }));

        // Tapping a currency stores its short name and symbol in PREFS_NAME_CURRENCY and shows the
        // short name on the button. With the built-in list, position 3 gives 'EUR'. Unlike a
        // language pick, nothing is restarted.
        rcvCurrency.addOnItemTouchListener(new RecyclerTouchListener(this, rcvCurrency, new RecyclerTouchListener.OnTouchActionListener() {
            @Override
            public void onClick(View view, int position) {
                Log.i("rvCategory", "onClick: rvCategory-> ");
                if (position != RecyclerView.NO_POSITION) {
                    String single_id = String.valueOf(ListModelCurrency.get(position).getId());
                    String single_currency = String.valueOf(ListModelCurrency.get(position).getCurrency());
                    selectedCurrency = String.valueOf(ListModelCurrency.get(position).getShortName());
                    String symbol = String.valueOf(ListModelCurrency.get(position).getSymbol());
                    Log.e("Language~~Onclick~~", single_id + "~~" + single_currency + "~" + selectedCurrency + "~~" + symbol);

                    dialogCurrency.dismiss();
                    btnCurrency.setText(selectedCurrency);
                    getSpCurrency.putString(Utils.SP_CURRENCY,selectedCurrency);
                    getSpCurrency.putString(Utils.SP_CURRENCY_SYMBOL,symbol);
                    getSpCurrency.apply();

                }
            }

            @Override
            public void onLeftSwipe(View view, int position) {
            }

            @Override
            public void onRightSwipe(View view, int position) {
            }
        }));

        // The built-in lists load first so the dialogs have entries even offline or when the
        // settings call fails. A successful callAppSettings then replaces them.
        getOfflineCurrLangInfo();
        if (isOnline()) {
            callAppSettings();
        }

        // OnClick needs the views found above, because it dereferences every button and icon.
        // Permissionss then asks, in one prompt, for any listed permission not yet granted.
        OnClick();
        // check Permissions
        Permissionss();

        // Logs the signing-certificate digests on every launch.
        printHashKey(getApplicationContext());
    }

    /**
     * Returns the first locale of the current configuration. On API 24 and up it comes from the
     * locale list; below that it comes from the single locale field.
     */
    Locale getCurrentLocale(Context context){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
            return context.getResources().getConfiguration().getLocales().get(0);
        } else{
            //noinspection deprecation
            return context.getResources().getConfiguration().locale;
        }
    }

    /**
     * Only the last dialog picks are saved. Either may be null if nothing was picked since launch.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(Utils.SP_LANGUAGE, selectedLanguage);
        outState.putString(Utils.SP_CURRENCY, selectedCurrency);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        selectedLanguage = savedInstanceState.getString(Utils.SP_LANGUAGE);
        selectedCurrency = savedInstanceState.getString(Utils.SP_CURRENCY);

        // The bundle values read just above are replaced by what is stored in PREFS_NAME_CURRENCY,
        // so the restored labels follow the saved preferences.
        spCurrency = getSharedPreferences(Utils.PREFS_NAME_CURRENCY,MODE_PRIVATE);
        selectedLanguage = spCurrency.getString(Utils.SP_LANGUAGE, null);
        selectedCurrency = spCurrency.getString(Utils.SP_CURRENCY, null);

        // A null or single-space language shows the fallback label 'eng'. The currency block below
        // does the same with 'QAR'.
        if (selectedLanguage != null) {
            if (selectedLanguage.equalsIgnoreCase(" ")) {
                btnLanguage.setText("eng");
            } else {
                btnLanguage.setText(selectedLanguage);
            }
        } else {
            btnLanguage.setText("eng");
        }

        if (selectedCurrency != null) {
            if (selectedCurrency.equalsIgnoreCase(" ")) {
                btnCurrency.setText("QAR");
            } else {
                btnCurrency.setText(selectedCurrency);
            }
        } else {
            btnCurrency.setText("QAR");
        }

    }

    /**
     * Wires every click listener. It must run after onCreate has looked the views up.
     */
    private void OnClick() {
        btnSignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("signin ", "btnSignin: ");
                // Entering sign-in with no currency chosen stores the default code 'QAR' with
                // symbol 'QR', so later screens always find a currency. The sign-up handler below
                // does the same.
                if (spCurrency.getString(Utils.SP_CURRENCY, null) == null) {
                    getSpCurrency.putString(Utils.SP_CURRENCY,"QAR");
                    getSpCurrency.putString(Utils.SP_CURRENCY_SYMBOL,"QR");
                    getSpCurrency.apply();
                }
                // Shows the login fragment in the launch container. The sign-up button does the
                // same with 'RegisterFragment'.
                Utils.switchContent(R.id.frame_launch_container, "LoginFragment", HomeActivity.this,
                        null, Utils.AnimationType.FADE_IN);
            }
        });

        btnSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spCurrency.getString(Utils.SP_CURRENCY, null) == null) {
                    getSpCurrency.putString(Utils.SP_CURRENCY,"QAR");
                    getSpCurrency.putString(Utils.SP_CURRENCY_SYMBOL,"QR");
                    getSpCurrency.apply();
                }
                Utils.switchContent(R.id.frame_launch_container, "RegisterFragment", HomeActivity.this,
                        null, Utils.AnimationType.FADE_IN);
            }
        });

        btnLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogLanguage.show();

            }
        });

        btnCurrency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCurrency.show();
            }
        });

        // FaceBook Implementation
        ivFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the social flow starts, the price lookup for the shown currency begins,
                // and the current button labels are saved as currency, language and symbol.
                // Example: label 'BHD' is stored with symbol 'QR'. CallLoginDetails may later
                // overwrite the currency with the server's value.
                searchCurrencyPrice(btnCurrency.getText().toString());
                getSpCurrency.putString(Utils.SP_CURRENCY,btnCurrency.getText().toString());
                getSpCurrency.putString(Utils.SP_LANGUAGE,btnLanguage.getText().toString());
                getSpCurrency.putString(Utils.SP_CURRENCY_SYMBOL,getCurrencySymbol(btnCurrency.getText().toString()));
                getSpCurrency.apply();
                mFbHelper.performSignIn(HomeActivity.this);
            }
        });

        // Google Implementation
        ivGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchCurrencyPrice(btnCurrency.getText().toString());
                getSpCurrency.putString(Utils.SP_CURRENCY,btnCurrency.getText().toString());
                getSpCurrency.putString(Utils.SP_LANGUAGE,btnLanguage.getText().toString());
                getSpCurrency.putString(Utils.SP_CURRENCY_SYMBOL,getCurrencySymbol(btnCurrency.getText().toString()));
                getSpCurrency.apply();
                mGHelper.performSignIn();
            }
        });

        // Twitter Implementation
        ivTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchCurrencyPrice(btnCurrency.getText().toString());
                getSpCurrency.putString(Utils.SP_CURRENCY,btnCurrency.getText().toString());
                getSpCurrency.putString(Utils.SP_LANGUAGE,btnLanguage.getText().toString());
                getSpCurrency.putString(Utils.SP_CURRENCY_SYMBOL,getCurrencySymbol(btnCurrency.getText().toString()));
                getSpCurrency.apply();
                mTwitterHelper.performSignIn();
            }
        });
    }

    /**
     * Maps a currency code to a display symbol by exact match. The three listed codes get a symbol
     * followed by a space; every other code, including 'QAR' and 'BHD', gets 'QR'. Callers pass a
     * button label, so a label that is not a code also gets the default. A null code throws
     * NullPointerException from the string switch.
     */
    public String getCurrencySymbol(String currencyCode) {
        String symbol = "";
        switch (currencyCode) {
            case "EUR":
                symbol = "\u20ac ";
                break;
            case "NGN" :
                symbol = "\u20a6 ";
                break;
            case "CHF":
                symbol = "CNF ";
                break;
            default:
                symbol = "QR";
                break;
        }

        return symbol;
    }

    /**
     * Maps a display name to a two-letter language code by exact, case-sensitive match. 'French'
     * gives 'fr', while 'French Currency' or 'english' fall to the default 'en'.
     */
    public String getLanguage(String selectLanguage) {

        Log.e(TAG, "getLanguage: lang~~" + selectLanguage );
        String language = "";
        switch (selectLanguage) {
            case "French":
                language = "fr";
                break;
            case "Spanish" :
                language = "es";
                break;
            case "Swahili":
                language = "sw";
                break;
            default:
                language = "en";
                break;
        }
        return language;
    }

    @Override
    public void onBackPressed() {
        // A second press while the flag is armed leaves the app: it finishes every activity in
        // this task, then kills the process and exits.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            finishAffinity();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
            finish();
            return;
        }

        // The first press arms the flag and shows the hint toast.
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, R.string.back_pressed, Toast.LENGTH_SHORT).show();

        // Handler() binds to the current thread's looper, here the main thread. After 2000 ms it
        // clears the flag, so a later single press only re-arms it.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Utils.CURRENT_TAG is static and outlives this activity, so it is reset when the activity
        // is destroyed.
        Utils.CURRENT_TAG =null;
    }

    /**
     * Runtime permission request for API 23 and up. Each checked permission that is not granted is
     * added to one list, which is requested in a single call with request code 1. Below API 23
     * nothing happens, and a device that has granted everything sees no prompt.
     */
    private void Permissionss() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            int FINE_LOCATION = checkSelfPermission("android.permission.ACCESS_FINE_LOCATION");
            int COARSE_LOCATION = checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION");
            int GET_ACCOUNTS =  checkSelfPermission("android.permission.GET_ACCOUNTS");
            int INTERNET =  checkSelfPermission("android.permission.INTERNET");
            int ACCESS_NETWORK_STATE =  checkSelfPermission("android.permission.ACCESS_NETWORK_STATE");
            int ACCOUNT_MANAGER =  checkSelfPermission("android.permission.ACCOUNT_MANAGER");
            int CAMERA = checkSelfPermission("android.permission.CAMERA");
            int VIBRATE = checkSelfPermission("android.permission.VIBRATE");
            int READ_CONTACTS =  checkSelfPermission("android.permission.READ_CONTACTS");
            int WRITE_CONTACTS =  checkSelfPermission("android.permission.WRITE_CONTACTS");
            int READ_EXTERNAL_STORAGE =  checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE");
            int WRITE_EXTERNAL_STORAGE =  checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
            int WAKE_LOCK =  checkSelfPermission("android.permission.WAKE_LOCK");
            int WRITE_CALENDAR =  checkSelfPermission("android.permission.WRITE_CALENDAR");
            int CHANGE_NETWORK_STATE =  checkSelfPermission("android.permission.CHANGE_NETWORK_STATE");
            int READ_PHONE_STATE =  checkSelfPermission("android.permission.READ_PHONE_STATE");


            int hasVibrate = checkSelfPermission( "android.permission.VIBRATE"  );


            List<String> list = new ArrayList<>();

            if (READ_CONTACTS != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.READ_CONTACTS);
            }

            if (READ_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            if (FINE_LOCATION != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (FINE_LOCATION != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (COARSE_LOCATION != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (GET_ACCOUNTS != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.GET_ACCOUNTS);
            }
            if (INTERNET != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.INTERNET);
            }
            if (ACCESS_NETWORK_STATE != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.ACCESS_NETWORK_STATE);
            }
            if (ACCOUNT_MANAGER != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.ACCOUNT_MANAGER);
            }
            if (CHANGE_NETWORK_STATE != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.CHANGE_NETWORK_STATE);
            }

            if (WAKE_LOCK != PackageManager.PERMISSION_GRANTED) {
                list.add("android.permission.WAKE_LOCK");
            }
            if (WRITE_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED) {
                list.add("android.permission.WRITE_EXTERNAL_STORAGE");
            }
            if (READ_PHONE_STATE != PackageManager.PERMISSION_GRANTED) {
                list.add("android.permission.READ_PHONE_STATE");
            }
            if (hasVibrate != PackageManager.PERMISSION_GRANTED) {
                list.add("android.permission.VIBRATE");
            }
            if (CAMERA != PackageManager.PERMISSION_GRANTED) {
                list.add("android.permission.CAMERA");
            }


            // An empty list means every added permission is already granted, so no request is
            // made.
            if (!list.isEmpty()) {
                requestPermissions(list.toArray(new String[list.size()]), 1);
            }
        }
    }

    /**
     * For each signing signature of this package, takes a SHA digest of the certificate bytes and
     * logs it Base64-encoded; Base64.DEFAULT ends the text with a newline. Any failure, including
     * a missing digest algorithm, is only logged, so startup continues.
     */
    public void printHashKey(Context pContext) {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hashKey = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.i(TAG, "printHashKey() Hash Key: " + hashKey);
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "printHashKey()", e);
        } catch (Exception e) {
            Log.e(TAG, "printHashKey()", e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Acts only when the request code matches LoginFragment's location request and the first
        // result is granted. It then re-applies the stored language, with defaults 'English', 'en'
        // and 'US', using type 'login', which opens MainActivity. Results for any other code are
        // ignored.
        if (requestCode == LoginFragment.MY_PERMISSIONS_REQUEST_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            SuccessResponseLogin(spCurrency.getString(Utils.SP_LANGUAGE, "English"), spCurrency.getString(Utils.SP_LANGUAGE_SHORT_NAME, "en"), spCurrency.getString(Utils.SP_LANGUAGE_COUNTRY, "US"), "login");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs, then hands the result to the superclass.
        Log.i(TAG, "onActivityResult: in HomeActivity");
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the social profile and the device token to the social-login endpoint. On success it
     * saves the session, writes the Firebase user node and opens MainActivity.
     */
    private void CallLoginDetails(String type,String firstName, String lastName, String email, String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("email", email);
        map.put("social_id", id);
        map.put("social_type", type);
        map.put("device_token", deviceId);
        map.put("first_name", firstName);
        map.put("last_name", lastName);
        Log.i("CallLoginDetails", "~~~~" + map);
        // The progress dialog shown here is hidden in both onResponse and onFailure.
        BaseActivity.showProgressDialog(HomeActivity.this);
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        Call<SocialLoginModel> call = apiService.doGetSocialLoginDetails(map);

        call.enqueue(new Callback<SocialLoginModel>() {
            @Override
            public void onResponse(Call<SocialLoginModel> call, Response<SocialLoginModel> response) {
                BaseActivity.hideProgressDialog();
                Log.i(TAG, "onResponse: resonse code--> " + response.code());
                // 200 and 201 count as success. A 401 shows the invalid-credential snackbar; any
                // other code only hides the progress dialog.
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    // The duplicate-email case is recognised by this exact message text. Any other
                    // message is treated as a successful login.
                    if (response.body().getMessage().equals("Email already exists.")) {
                        Toast.makeText(HomeActivity.this, "Your email id already in another user", Toast.LENGTH_SHORT).show();
                    } else {
                        String token = response.body().getAccessToken();
                        String token_type = response.body().getTokenType();
                        // String.valueOf turns a null field into the text 'null' rather than
                        // failing, so these locals are never Java null.
                        String expires_in = String.valueOf(response.body().getExpiresIn());
                        String user_id = String.valueOf(response.body().getSocialLoginDataModel().getId());
                        String first_name = response.body().getSocialLoginDataModel().getFirstName();
                        String last_name = response.body().getSocialLoginDataModel().getLastName();
                        String mail = response.body().getSocialLoginDataModel().getEmail();
                        String avatar = String.valueOf(response.body().getSocialLoginDataModel().getAvatar());
                        String birth_date = String.valueOf(response.body().getSocialLoginDataModel().getBirthDate());
                        String state_id = String.valueOf(response.body().getSocialLoginDataModel().getStateId());
                        String country_id = String.valueOf(response.body().getSocialLoginDataModel().getCountryId());
                        String address = String.valueOf(response.body().getSocialLoginDataModel().getAddress());
                        String balanceAmount = String.valueOf(response.body().getSocialLoginDataModel().getBalanceAmount());
                        String mobile = String.valueOf(response.body().getSocialLoginDataModel().getPhoneNumber());
                        String country_code = String.valueOf(response.body().getSocialLoginDataModel().getCountryCode());
                        String phone_verified = String.valueOf(response.body().getSocialLoginDataModel().getPhoneVerified());
                        String email_verified = String.valueOf(response.body().getSocialLoginDataModel().getEmailVerified());
                        String wallet = String.valueOf(response.body().getSocialLoginDataModel().getWalletBalance());
                        String ref_code = String.valueOf(response.body().getSocialLoginDataModel().getReferralCode());
                        String inv_code = String.valueOf(response.body().getSocialLoginDataModel().getInviteCode());
                        String currency = String.valueOf(response.body().getSocialLoginDataModel().getCurrency());
                        String currency_symbol = String.valueOf(response.body().getSocialLoginDataModel().getCurrencySymbol());
                        String language = String.valueOf(response.body().getSocialLoginDataModel().getLanguage());
                        // A non-empty server currency replaces the local pick and starts its price
                        // lookup. The lookup's later writes go through this same editor.
                        if (!currency.equals("")) {
                            getSpCurrency.putString(Utils.SP_CURRENCY, currency);
                            getSpCurrency.putString(Utils.SP_CURRENCY_SYMBOL, currency_symbol);
                            searchCurrencyPrice(currency);
                            getSpCurrency.apply();
                        }
                        // savesharedpreference starts MainActivity and calls finish(). Because
                        // finish() only schedules teardown, saveInFirebase on the next line still
                        // runs.
                        savesharedpreference(token, token_type, expires_in, user_id, first_name, last_name, mail, avatar, birth_date,
                                state_id, country_id, address, mobile, country_code, wallet, type, ref_code, inv_code,currency,currency_symbol,language);
                        saveInFirebase(user_id,first_name,last_name,mail,country_code,mobile, avatar, wallet, currency,currency_symbol,language,balanceAmount);
                        Log.i(TAG, "onResponse: success");
                    }
                } else if (response.code() == Utils.RESPONSECODE_401) {
                    showSnackbar(getString(R.string.error_login_invalid_credential), "warning");
                }
            }

            @Override
            public void onFailure(Call<SocialLoginModel> call, Throwable t) {
                // On a network failure the dialog is hidden and the user sees nothing else.
                BaseActivity.hideProgressDialog();
                call.cancel();
            }
        });
    }


    /**
     * Writes the session and profile fields to MY_PREFS_NAME in one apply(). It then stores a
     * non-empty server language in PREFS_NAME_CURRENCY and replaces this screen with MainActivity.
     */
    private void savesharedpreference(String token, String token_type, String expires_in, String user_id, String first_name, String last_name,
                                      String mail, String avatar, String birth_date, String state_id, String country_id, String address, String mobile,
                                      String country_code, String wallet, String socialType, String ref_code, String inv_code, String currency, String currency_symbol,
                                      String language) {
        getState.putString(Utils.SP_USER_ACCESSTOKEN, token);
        getState.putString(Utils.SP_USER_TOKENTYPE, token_type);
        getState.putString(Utils.SP_USER_TOKENEXPTIME, expires_in);
        getState.putString(Utils.SP_USERID, user_id);
        getState.putString(Utils.SP_USER_FNAME, first_name);
        getState.putString(Utils.SP_USER_LNAME, last_name);
        getState.putString(Utils.SP_USER_EMAIL, mail);
        getState.putString(Utils.SP_USER_PRO_PIC, avatar);
        getState.putString(Utils.SP_USER_DOB, birth_date);
        getState.putString(Utils.SP_USER_STATE, state_id);
        getState.putString(Utils.SP_USER_COUNTRY, country_id);
        getState.putString(Utils.SP_USER_ADDRESS, address);
        getState.putString(Utils.SP_USER_MOBILE, mobile);
        getState.putString(Utils.SP_USER_COUNTRYCODE, country_code);
        getState.putString(Utils.SP_USER_WALLET_AMT, wallet);
        getState.putString(Utils.SP_USER_SOCIAL_LOGIN_TYPE, socialType);
        getState.putString(Utils.SP_USER_REFERAL_CODE, ref_code);
        getState.putString(Utils.SP_USER_INVITE_CODE, inv_code);
        getState.apply();

        // An empty server language keeps whatever the user picked on this screen.
        if (!language.equals("")) {
            getSpCurrency.putString(Utils.SP_LANGUAGE, language);
            getSpCurrency.apply();
        }

        startActivity(new Intent(HomeActivity.this, MainActivity.class));
        finish();
    }

    /**
     * Writes the user's profile under FIREBASE_USER_HEADER/<user_id> with one setValue per child.
     * It also resets status, trip accept status and booking id to '0'. Each setValue is its own
     * write, not one atomic update, so a reader may briefly see only some fields.
     */
    private void saveInFirebase(String user_id,String first_name, String last_name, String mail,
                                String country_code, String mobile, String avatar,String wallet, String currency,
                                String currency_symbol, String language, String balanceAmount) {
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        databaseReference.child(Utils.FIREBASE_USER_HEADER).child(user_id).child(Utils.FIREBASE_USER_FNAME).setValue(first_name);
        databaseReference.child(Utils.FIREBASE_USER_HEADER).child(user_id).child(Utils.FIREBASE_USER_LNAME).setValue(last_name);
        databaseReference.child(Utils.FIREBASE_USER_HEADER).child(user_id).child(Utils.FIREBASE_USER_EMAIL).setValue(mail);
        databaseReference.child(Utils.FIREBASE_USER_HEADER).child(user_id).child(Utils.FIREBASE_USER_CC).setValue(country_code);
        databaseReference.child(Utils.FIREBASE_USER_HEADER).child(user_id).child(Utils.FIREBASE_USER_MOBILE).setValue(mobile);
        databaseReference.child(Utils.FIREBASE_USER_HEADER).child(user_id).child(Utils.FIREBASE_USER_PRO_PIC).setValue(avatar);
        databaseReference.child(Utils.FIREBASE_USER_HEADER).child(user_id).child("language").setValue(language);
        databaseReference.child(Utils.FIREBASE_USER_HEADER).child(user_id).child("status").setValue("0");
        databaseReference.child(Utils.FIREBASE_USER_HEADER).child(user_id).child("wallet").setValue(wallet);

        // The currency is stored as code and symbol joined by a colon, so 'QAR' and 'QR' give
        // 'QAR:QR'. An empty code stores an empty string.
        if (!currency.equals("")) {
            databaseReference.child(Utils.FIREBASE_USER_HEADER).child(user_id).child("currency").setValue(currency + ":" + currency_symbol);
        } else {
            databaseReference.child(Utils.FIREBASE_USER_HEADER).child(user_id).child("currency").setValue("");
        }


        // A null or empty balance is written as '0', so the node always gets a balance_amount
        // value.
        if (balanceAmount != null) {
            if (!balanceAmount.equals("")) {
                databaseReference.child(Utils.FIREBASE_USER_HEADER).child(user_id).child("balance_amount").setValue(balanceAmount);
            } else {
                databaseReference.child(Utils.FIREBASE_USER_HEADER).child(user_id).child("balance_amount").setValue("0");
            }
        } else {
            databaseReference.child(Utils.FIREBASE_USER_HEADER).child(user_id).child("balance_amount").setValue("0");
        }

        // Trip accept status and booking id start at '0' on every social login.
        databaseReference.child(Utils.FIREBASE_USER_HEADER).child(user_id).
                child(Utils.FIREBASE_TRIP_HEADER).child(Utils.FIREBASE_ACCEPT_STATUS).setValue("0");

        databaseReference.child(Utils.FIREBASE_USER_HEADER).child(user_id).
                child(Utils.FIREBASE_TRIP_HEADER).child(Utils.FIREBASE_BOOKING_ID).setValue("0");
    }

    /**
     * Returns true only when there is an active network that reports itself connected. This checks
     * the link, not whether the server is reachable. requireNonNull throws if the system returns
     * no ConnectivityManager.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = Objects.requireNonNull(cm).getActiveNetworkInfo();
        boolean result = netInfo != null && netInfo.isConnected();
        Log.i(TAG, "isOnline: "+result);
        return result;
    }

    /**
     * Fills the dialog lists from fixed parallel arrays: four languages and five currencies. Index
     * i reads every array in a group, so each array must be at least as long as its id array.
     */
    private void getOfflineCurrLangInfo() {
        ListModel = new ArrayList<>();
        ListModelCurrency = new ArrayList<>();

        String[] o_id = {"1", "2", "3", "4", "5"};
        String[] o_shortname = {"BHD", "UGX", "CHF", "EUR", "NGN"};
        String[] o_symbol = {"BD", "UGX", "CHF", "\u20ac", "\u20a6"};
        String[] o_currency = {"Dollar", "Shilling", "France Currency", "Europe", "Nigerian Currency"};
        String[] o_extra = {"10", "Shilling", "France Currency", "Europe", "Nigerian Currency"};

        String[] l_id = {"1", "2", "3", "4"};
        String[] l_name = {"English", "Swahili", "French Currency", "Spanish"};


        for (int i = 0; i < l_id.length; i++) {
            AppSettingLanguageModel appSettingLanguageModel = new AppSettingLanguageModel();
            appSettingLanguageModel.setId(Integer.valueOf(l_id[i]));
            appSettingLanguageModel.setLanguageName(l_name[i]);
            ListModel.add(appSettingLanguageModel);
        }

        for (int i = 0; i < o_id.length; i++) {
            AppSettingCurrencyModel currencyListPojo = new AppSettingCurrencyModel();
            currencyListPojo.setId(Integer.valueOf(o_id[i]));
            currencyListPojo.setShortName(o_shortname[i]);
            currencyListPojo.setCurrency(o_currency[i]);
            currencyListPojo.setSymbol(o_symbol[i]);

            ListModelCurrency.add(currencyListPojo);

        }
        // The adapters hold the same list objects that the touch listeners index, which keeps tap
        // positions aligned with the shown rows.
        rcvLanguage.setLayoutManager(new LinearLayoutManager(this));
        rcvLanguage.setAdapter(new LanguageAdapter(this, ListModel));
        rcvCurrency.setLayoutManager(new LinearLayoutManager(this));
        rcvCurrency.setAdapter(new CurrencyAdapter(this, ListModelCurrency));

    }

    /**
     * Fetches the app settings. On the expected success message it stores the payment publisher
     * key and distance limit, caches the currency list as JSON and swaps the server's currency and
     * language lists into the dialogs.
     */
    private void callAppSettings() {
        BaseActivity.showProgressDialog(HomeActivity.this);
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        Call<AppSettingWebModel> call = apiService.doGetAppSettings();

        call.enqueue(new Callback<AppSettingWebModel>() {
            @Override
            public void onResponse(Call<AppSettingWebModel> call, Response<AppSettingWebModel> response) {
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    // Success is recognised by this exact message text. Any other message, like a
                    // code other than 200 or 201, only hides the progress dialog.
                    if (response.body().getMessage().equals("App settings listed successfully.")) {
                        BaseActivity.hideProgressDialog();
                        String paymentPublisherKey = response.body().getAppSetting().getPaymentPublisherKey();
                        String distanceLimit = String.valueOf(response.body().getAppSetting().getDistanceLimit());

                        Log.e(TAG, "onResponse: StripeKeys Admin" + paymentPublisherKey);
                        Log.e(TAG, "onResponse: Distance Limeit" + response.body().getAppSetting().getDistanceLimit());
                        getState.putString(Utils.SP_COMMON_STRIPE_PUBLISH_KEY, paymentPublisherKey);
                        getState.putString(Utils.SP_COMMON_DISTANCE_LIMIT, distanceLimit);
                        getState.apply();

                        // This local shadows the field. The field is replaced below, through
                        // HomeActivity.this, only when the list is non-empty.
                        List<AppSettingCurrencyModel> ListModelCurrency = response.body().getCurrency();

                        // The list is cached before the size check, so an empty server list is
                        // cached as well.
                        saveSharedPreferencesCurrencyList(HomeActivity.this,ListModelCurrency);

                        // An empty list hides the RecyclerView and shows the dialog's static
                        // layout. In that case the field keeps the built-in entries.
                        if (ListModelCurrency.size() > 0) {
                            HomeActivity.this.ListModelCurrency = ListModelCurrency;
                            rcvCurrency.setVisibility(View.VISIBLE);
                            llStaticCurrency.setVisibility(View.GONE);
                            adapterCurrency = new CurrencyAdapter(HomeActivity.this, ListModelCurrency);
                            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(HomeActivity.this, LinearLayoutManager.VERTICAL, false);
                            rcvCurrency.setLayoutManager(layoutManager);
                            rcvCurrency.setAdapter(adapterCurrency);
                            adapterCurrency.notifyDataSetChanged();
                        } else {
                            rcvCurrency.setVisibility(View.GONE);
                            llStaticCurrency.setVisibility(View.VISIBLE);
                        }

                        List<AppSettingLanguageModel> ListModel = response.body().getLanguage();
                        // Same swap for languages: a non-empty server list replaces the field and
                        // the adapter; an empty one shows the static layout.
                        if (ListModel.size() > 0) {
                            HomeActivity.this.ListModel = ListModel;
                            rcvLanguage.setVisibility(View.VISIBLE);
                            llStaticLanguage.setVisibility(View.GONE);
                            adapterLanguage = new LanguageAdapter(HomeActivity.this, ListModel);
                            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(HomeActivity.this, LinearLayoutManager.VERTICAL, false);
                            rcvLanguage.setLayoutManager(layoutManager);
                            rcvLanguage.setAdapter(adapterLanguage);
                            adapterLanguage.notifyDataSetChanged();
                        } else {
                            rcvLanguage.setVisibility(View.GONE);
                            llStaticLanguage.setVisibility(View.VISIBLE);
                        }
                    } else {
                        BaseActivity.hideProgressDialog();
                    }

                } else {
                    BaseActivity.hideProgressDialog();
                }

            }

            @Override
            public void onFailure(Call<AppSettingWebModel> call, Throwable t) {
                // On failure the call is cancelled, the dialog hidden and the error logged. The
                // dialogs keep their built-in lists.
                call.cancel();
                BaseActivity.hideProgressDialog();
                Log.e(TAG, "onFailure: ~~~~~~~~~~~" + t.toString());
            }
        });
    }

    //---------------------------------------------------------------------------------
//    For Snackbar
    private void showSnackbar(String snackMsg,String type) {
        // Builds a top snackbar over the content view. Type 'warning', in any case, gives a red
        // background and anything else gray, with white bold text in the app font loaded from
        // assets.
        TSnackbar snackbar = TSnackbar.make(this.findViewById(android.R.id.content), snackMsg, TSnackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.RED);
        View snackBarView = snackbar.getView();
        snackbar.getView().getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
        snackbar.setMaxWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        if(type.equalsIgnoreCase("warning"))
            snackBarView.setBackgroundColor(Color.RED);
        else
            snackBarView.setBackgroundColor(Color.GRAY);
        TextView textView = snackBarView.findViewById(R.id.snackbar_text);
        Typeface font = Typeface.createFromAsset(this.getAssets(), getString(R.string.App_Font));
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(font, Typeface.BOLD);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // A 30-pixel top margin on the text; setMargins takes pixels, not dp.
        params.setMargins(0,30,0,0);
        textView.setLayoutParams(params);
        snackbar.show();
    }
    //---------------------------------------------------------------

    public static void saveSharedPreferencesCurrencyList(Context context, List<AppSettingCurrencyModel> list) {
        // Caches the list as Gson JSON under key 'myJsonCurrency' in PREFS_NAME_CURRENCY. A null
        // list is written as the JSON text null.
        SharedPreferences mPrefs = context.getSharedPreferences(Utils.PREFS_NAME_CURRENCY,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        Gson gson = new Gson();
        String currency = gson.toJson(list);
        editor.putString("myJsonCurrency", currency);
        editor.apply();
    }

    /**
     * Reads the value at Firebase path currency/<symbol> and stores its text form as
     * SP_CURRENCY_COMMON_VALUES; for example, 'EUR' reads currency/EUR. Any earlier listener is
     * detached first, so only one lookup stays live.
     */
    public void searchCurrencyPrice(String symbol) {
        if (currencySearchDatabaseRef != null) {
            currencySearchDatabaseRef.removeEventListener(currencySearchValueEventListener);
        }

        currencySearchDatabaseRef = FirebaseDatabase.getInstance().getReference().child("currency");
        currencySearchDatabaseRef = currencySearchDatabaseRef.child(symbol);
        currencySearchValueEventListener = currencySearchDatabaseRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The listener removes itself after the first non-null value, which makes it a
                // one-shot read. While the node is missing it stays attached and waits.
                if (dataSnapshot.getValue() != null) {
                    Object data = dataSnapshot.getValue();
                    if (data != null) {
                        Log.i(TAG, "onDataChange: in search currency-->" + data.toString());
                        getSpCurrency.putString(Utils.SP_CURRENCY_COMMON_VALUES,data.toString());
                        getSpCurrency.apply();

                    } else {
                        getSpCurrency.putString(Utils.SP_CURRENCY_COMMON_VALUES,"1");
                        getSpCurrency.apply();
                    }
                    if (currencySearchDatabaseRef != null)
                        currencySearchDatabaseRef.removeEventListener(currencySearchValueEventListener);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.i(TAG, "onCancelled: error occur " + databaseError);
                // A cancelled read stores '1' as the common value.
                getSpCurrency.putString(Utils.SP_CURRENCY_COMMON_VALUES,"1");
                getSpCurrency.apply();
            }
        });

    }


    @Override
    public void SuccessResponseLogin(String language, String shortName, String country, String type) {
        // On API levels above O, that is 27 and up, it calls setLanguage with the short name and
        // stores the name and short name. On O and below it calls setLanguageBelow23 with short
        // name and country and also stores the country. Example: Sinhala on API 30 stores
        // 'Sinhala' and 'si' and leaves SP_LANGUAGE_COUNTRY unchanged.
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;

        if (currentapiVersion > android.os.Build.VERSION_CODES.O) {
            setLanguage(shortName);
            getStateCurrency.putString(Utils.SP_LANGUAGE, language);
            getStateCurrency.putString(Utils.SP_LANGUAGE_SHORT_NAME, shortName);
            getStateCurrency.apply();
        } else {
            setLanguageBelow23(shortName, country);
            getStateCurrency.putString(Utils.SP_LANGUAGE, language);
            getStateCurrency.putString(Utils.SP_LANGUAGE_SHORT_NAME, shortName);
            getStateCurrency.putString(Utils.SP_LANGUAGE_COUNTRY, country);
            getStateCurrency.apply();
        }


        // Type 'login' opens MainActivity. Any other type, such as 'normal' from the language
        // dialog, relaunches this screen. Both intents clear the task, so the new activity starts
        // on an empty back stack.
        if (type.equals("login")) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }

    }
}
