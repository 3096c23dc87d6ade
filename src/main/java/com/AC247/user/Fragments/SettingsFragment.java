/*
 * Shows the signed-in user's profile in a read-only settings screen and keeps the session alive
 * while loading it. onCreateView reads the user id, access token, picture path, language and
 * currency from shared preferences, fills defaults, wires the popup menu and back handling, then
 * calls CallViewProfileDetails. A 401 or 500, or an unexpected message on 200/201, goes through
 * callRefreshToken, which saves the new token and reissues the profile request; refreshRetried
 * makes a second unexpected message show a snackbar instead of refreshing again. A 401 from the
 * refresh itself opens a timeout dialog whose OK wipes the session and restarts HomeActivity.
 */
package com.AC247.user.Fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.AC247.user.Activities.BaseActivity;
import com.AC247.user.Activities.HomeActivity;
import com.AC247.user.CustomViews.CustomEditText;
import com.AC247.user.CustomViews.CustomTextView;
import com.AC247.user.CustomViews.CustomTypefaceSpan;
import com.AC247.user.Helpers.Retrofit.APIClient;
import com.AC247.user.Helpers.Retrofit.APIInterface;
import com.AC247.user.Helpers.Utils;
import com.AC247.user.Models.ProfileModel;
import com.AC247.user.Models.RefreshTokenModel;
import com.AC247.user.R;
import com.androidadvance.topsnackbar.TSnackbar;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Both back paths remove this fragment by the tag "SettingsFragment", so it has to be added to the
 * activity under that tag.
 */
public class SettingsFragment extends Fragment  {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public String TAG = "LoginFragment";
    View view;

    Toolbar toolbarSetting;
    ImageButton imgbtnBack;
    SimpleDraweeView ivBackcoverUserPro;
    SimpleDraweeView ivUserPro;
    ImageView ivMenuProfile;
    CustomEditText edtFname;
    CustomEditText edtLname;
    CustomEditText edtEmail;
    CustomEditText edtMobile;
    CustomEditText edtLanguage;
    CustomEditText edtCurrency;
    CustomTextView txtForgotpassword;
    CustomTextView txtSignup;

    SharedPreferences spPrefs;
    /**
     * Editor over the same preferences file as spPrefs; savesharedpreference writes through it, so
     * spPrefs reads the refreshed token.
     */
    SharedPreferences.Editor getState;
    String userId,userAccessToken,strLanguage,strCurrency,deviceId,userProfPic;

    private AwesomeValidation Validation;
    private RoundingParams roundingParams;
    /**
     * True only between a successful token refresh and the next profile response; a success
     * message sets it back to false.
     */
    private boolean refreshRetried;

    public SettingsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SettingsFragment.
     */
    public static SettingsFragment newInstance(String param1, String param2) {
        // Arguments go into the fragment's Bundle, which the fragment manager keeps when it
        // recreates the fragment.
        SettingsFragment fragment = new SettingsFragment();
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view          =inflater.inflate(R.layout.fragment_settings, container, false);
        // requireNonNull throws here if the fragment is not attached to an activity; the later
        // getActivity() calls rely on the same check.
        getState      = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        // Read from a separate preferences file under the key "regid"; it stays null when nothing
        // was stored there.
        deviceId      = getActivity().getSharedPreferences(Utils.GLOBAL_STORED_ID, Context.MODE_PRIVATE).getString("regid", null);
        spPrefs       = getActivity().getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE);
        // Each of these reads yields null when its key is missing; the null checks below pick
        // defaults for the picture, currency and language.
        userId        = spPrefs.getString(Utils.SP_USERID, null);
        userAccessToken = spPrefs.getString(Utils.SP_USER_ACCESSTOKEN, null);
        userProfPic   = spPrefs.getString(Utils.SP_USER_PRO_PIC, null);
        strLanguage   = getActivity().getSharedPreferences(Utils.PREFS_NAME_CURRENCY, Context.MODE_PRIVATE).getString(Utils.SP_LANGUAGE, null);
        strCurrency   = getActivity().getSharedPreferences(Utils.PREFS_NAME_CURRENCY, Context.MODE_PRIVATE).getString(Utils.SP_CURRENCY, null);
        Log.i(TAG,"token in singinpage--> "+deviceId);

        toolbarSetting       = (Toolbar) view.findViewById(R.id.toolbar_setting);

        // find view by id
        imgbtnBack          = (ImageButton) view.findViewById(R.id.imgbtn_back);
        ivBackcoverUserPro  = (SimpleDraweeView) view.findViewById(R.id.iv_backcover_user_profile);
        ivUserPro           = (SimpleDraweeView) view.findViewById(R.id.iv_user_profile);
        edtFname            = (CustomEditText) view.findViewById(R.id.edt_firstname);
        edtLname            = (CustomEditText) view.findViewById(R.id.edt_lastname);
        edtEmail            = (CustomEditText) view.findViewById(R.id.edt_email);
        edtMobile           = (CustomEditText) view.findViewById(R.id.edt_mobile);
        edtLanguage         = (CustomEditText) view.findViewById(R.id.edt_language);
        edtCurrency         = (CustomEditText) view.findViewById(R.id.edt_currency);

        ivMenuProfile       = (ImageView) view.findViewById(R.id.iv_menu_profile);

        // set rounding parameters in round corner bitmap
        int color = getResources().getColor(R.color.colorPrimary);
        // Gives a 1-pixel border in the primary color, and the avatar is drawn as a circle.
        roundingParams = RoundingParams.fromCornersRadius(5f);
        roundingParams.setBorder(color, 1.0f);
        roundingParams.setRoundAsCircle(true);

        // Stored profile picture, or a default image
        if (userProfPic != null) {
            ivUserPro.setImageURI(Utils.BASE_URL + userProfPic);
            ivUserPro.getHierarchy().setRoundingParams(roundingParams);
        } else {
            ivUserPro.setImageURI("http://demo.example/uberx/admin/images/driver/61128183_w640_h640_rabota_voditelem_spb1.png");
            ivUserPro.getHierarchy().setRoundingParams(roundingParams);
        }

        // The currency and language defaults are placeholders only; a successful profile response
        // overwrites both fields.
        if (strCurrency != null) {
            edtCurrency.setText(strCurrency);
        }
        else {
            edtCurrency.setText("QAR");
        }
        if (strLanguage != null) {
            edtLanguage.setText(strLanguage);
        }
        else {
            edtLanguage.setText("ENGLISH");
        }

        // A new popup is built on each tap, anchored to the menu icon.
        ivMenuProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context wrapper = Objects.requireNonNull(getActivity());
                PopupMenu popup = new PopupMenu(wrapper, ivMenuProfile);
                popup.getMenuInflater().inflate(R.menu.profile_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // Only the edit item acts: it swaps the content of frame_mainactivity for
                        // EditSettingsFragment with a slide animation; returning false leaves the
                        // click unconsumed.
                        if (item.getItemId() == R.id.upcoming_edit) {
                            Utils.switchContent(R.id.frame_mainactivity, "EditSettingsFragment", getActivity(), null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
                        }
                        return false;
                    }
                });
                popup.show();
                Menu menu = popup.getMenu();
                // The app font is applied to each item title after show(), using setTitle with a
                // spanned string.
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem menuItem = menu.getItem(i);
                    applyFontToMenuItem(menuItem);
                }
            }
        });

        Validation = new AwesomeValidation(ValidationStyle.BASIC);

        imgbtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the fragment is removed, while the activity still
                // has a focused view whose window token hideKeyBoard needs.
                hideKeyBoard();
                backButtonFunction();
            }
        });

        // The profile request runs on every view creation; onBackButton then gives the root view
        // focus so it receives the Back key.
        CallViewProfileDetails();
        onBackButton(view);
        return view;
    }

    /**
     * The typeface is loaded from assets by the name in App_Font on each call, and the span covers
     * the whole title.
     */
    private void applyFontToMenuItem(MenuItem mi) {
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),
                getResources().getString(R.string.App_Font));
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypefaceSpan("", typeface), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    private void CallViewProfileDetails() {

        // Re-read from preferences instead of using the field, so a call made after a refresh
        // sends the token that savesharedpreference just stored.
        userAccessToken = spPrefs.getString(Utils.SP_USER_ACCESSTOKEN, null);

        HashMap<String, String> ProfileList = new HashMap<>();
        // The id and token travel in the body, and the token also goes in the Bearer authorization
        // header below.
        ProfileList.put("id", userId);
        ProfileList.put("token", userAccessToken);
        Log.i("CallViewProfileDetails", "~~~~id=" + userId);

        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<ProfileModel> call = apiInterface.doGetprofileDetails("Bearer " + userAccessToken, Utils.POST_ACCEPT_CONTENT_TYPE, ProfileList);
        // The progress dialog is shown before enqueue and hidden in both onResponse and onFailure;
        // the refresh call shows none of its own.
        BaseActivity.showProgressDialog(getActivity());
        call.enqueue(new Callback<ProfileModel>() {
            @Override
            public void onResponse(Call<ProfileModel> call, final Response<ProfileModel> response) {
                BaseActivity.hideProgressDialog();
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {

                    // A 2xx reply without a body throws here instead of reaching the message
                    // check.
                    Objects.requireNonNull(response.body());
                    // Success is judged by this exact message text, ignoring case. Any other
                    // message on a 200 or 201 is treated like an expired token and starts a
                    // refresh; if it comes again after a refresh, the message is shown instead.
                    if (response.body().getMessage().equalsIgnoreCase("Profile listed successfully.")) {
                        refreshRetried = false;

                        String.valueOf(response.body().getRating());
                        edtFname.setText(response.body().getProfileData().getFirstName());
                        edtLname.setText(response.body().getProfileData().getLastName());
                        edtEmail.setText(response.body().getProfileData().getEmail());
                        // Country code and number are joined with no separator.
                        edtMobile.setText(response.body().getProfileData().getCountryCode()+response.body().getProfileData().getPhoneNumber());

                        // These overwrite the default currency and language that onCreateView set
                        // from preferences.
                        edtLanguage.setText(response.body().getProfileData().getLanguage().toString());
                        edtCurrency.setText(response.body().getProfileData().getCurrency().toString());

                        // Spaces in the avatar path become %20 so the URL stays valid, e.g. "my
                        // pic.png" becomes "my%20pic.png". With no avatar (null or empty) the
                        // default image that onCreateView uses is shown.
                        String avatar = response.body().getProfileData().getAvatar();
                        String strAvatar = avatar == null || avatar.isEmpty() ? "http://demo.example/uberx/admin/images/driver/61128183_w640_h640_rabota_voditelem_spb1.png"
                                : Utils.BASE_URL + avatar.replaceAll(" ", "%20");
                        // The same URL feeds the avatar and the back cover, but only the avatar
                        // gets the circular rounding.
                        ivUserPro.setImageURI(strAvatar);
                        ivUserPro.getHierarchy().setRoundingParams(roundingParams);
                        ivBackcoverUserPro.setImageURI(strAvatar);
                    }
                    else if (refreshRetried) {
                        showSnackbar(response.body().getMessage(), "warning");
                    }
                    else {
                        callRefreshToken("viewprofile");
                    }

                } else if (response.code() == Utils.RESPONSECODE_401) {
                    // A 401 or a 500 starts a refresh whether or not one has already been tried.
                    callRefreshToken("viewprofile");
                } else if (response.code() == Utils.RESPONSECODE_500) {
                    callRefreshToken("viewprofile");
                } else {
                    // Any other status code shows the generic try-again text in the red warning
                    // style.
                    showSnackbar(getString(R.string.try_again), "warning");
                }
            }

            @Override
            public void onFailure(Call<ProfileModel> call, Throwable t) {
                // On a network failure only the dialog is hidden; no message is shown and the
                // fields keep their stored or default values.
                BaseActivity.hideProgressDialog();
                call.cancel();
            }
        });
    }

    //region refreshtoken webservice call
    private void callRefreshToken(final String apiName) {

        // apiName selects the request to rerun after a new token arrives; only "viewprofile" is
        // handled. The current user id and token go in the body.
        HashMap<String, String> RefreshList = new HashMap<>();
        RefreshList.put("id", userId);
        RefreshList.put("token", userAccessToken);
        Log.e("Logout~~Refresh~~~", "Refresh~~~id=" + userId);

        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        // No Bearer header is sent here; the content-type constant fills both header arguments.
        Call<RefreshTokenModel> call = apiInterface.doGetRefreshToken(Utils.POST_ACCEPT_CONTENT_TYPE, Utils.POST_ACCEPT_CONTENT_TYPE, RefreshList);
        call.enqueue(new Callback<RefreshTokenModel>() {
            @Override
            public void onResponse(Call<RefreshTokenModel> call, final Response<RefreshTokenModel> response) {
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {

                    Objects.requireNonNull(response.body());
                    // The expiry is stored as text via String.valueOf, alongside the token and its
                    // type.
                    String accessToken = response.body().getAccessToken();
                    String tokenType = response.body().getTokenType();
                    String expiresIn = String.valueOf(response.body().getExpiresIn());

                    savesharedpreference(accessToken, tokenType, expiresIn);
                    if (apiName.equalsIgnoreCase("viewprofile")) {
                        // Set before the profile request is reissued, so a second unexpected
                        // message on that request shows a snackbar instead of starting another
                        // refresh.
                        refreshRetried = true;
                        CallViewProfileDetails();
                    }

                } else if (response.code() == Utils.RESPONSECODE_401) {
                    // Only a 401 from the refresh ends the session; other status codes are ignored
                    // and the screen keeps what it shows.
                    showTimeOut();
                }
            }

            @Override
            public  void onFailure(Call<RefreshTokenModel> call, Throwable t) {
                // A failed refresh is dropped silently, leaving the profile fields as they were.
                call.cancel();

            }
        });
    }


    private void savesharedpreference(final String accessToken, final String tokenType, final String expiresIn) {
        getState.putString(Utils.SP_USER_ACCESSTOKEN, accessToken);
        getState.putString(Utils.SP_USER_TOKENTYPE, tokenType);
        getState.putString(Utils.SP_USER_TOKENEXPTIME, expiresIn);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the immediate profile call already reads the new token.
        getState.apply();
    }

    //endRegion

    private void showSnackbar(String strMsg, String status) {
        // Anchored to the activity's content view, so this needs the fragment to be attached when
        // a response arrives.
        TSnackbar snackbar = TSnackbar.make(getActivity().findViewById(android.R.id.content), strMsg, TSnackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.RED);
        View snackbarView = snackbar.getView();
        // The snackbar is stretched to the full parent width.
        ViewGroup.LayoutParams params = snackbar.getView().getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        snackbar.setMaxWidth(params.width);
        // "warning" gives a red background and anything else gray; every call in this fragment
        // passes "warning".
        if (status.equalsIgnoreCase("warning")) {
            snackbarView.setBackgroundColor(Color.RED);
        } else {
            snackbarView.setBackgroundColor(Color.GRAY);
        }

        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.App_Font));
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(typeface, Typeface.BOLD);
        // The text gets a 30-pixel top margin, in raw pixels rather than density-independent
        // units.
        LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        slp.setMargins(0, 30, 0, 0);
        textView.setLayoutParams(slp);
        snackbar.show();
    }

    public void onBackButton(View view) {
        // Key events go to the focused view, so this listener only fires while the root view keeps
        // focus; a focused edit field would take the Back key instead.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The action runs on ACTION_UP only, so one press removes the fragment once, while
                // the matching ACTION_DOWN is still consumed by the return below.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        backButtonFunction();
                    }
                }
                // Only Back is consumed; other keys go on to their usual handling.
                return keyCode == KeyEvent.KEYCODE_BACK;

            }
        });
    }

    public void backButtonFunction() {

        removeFragment("SettingsFragment");
    }

    public void removeFragment(String fName) {
        // CURRENT_TAG is cleared first; the fragment to remove is looked up by fName in the
        // activity's fragment manager.
        Utils.CURRENT_TAG = null;
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .remove(fragmentManager.findFragmentByTag(fName))
                .commit();
    }

    // For Dismiss keyboard function
    public void hideKeyBoard() {
        // The focused view supplies the window token; with no focused view nothing is hidden.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void showTimeOut() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        // Non-cancelable, so Back or an outside touch cannot dismiss it; only OK, which clears the
        // session, closes it.
        dialog.setCancelable(false);
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.App_Font));
        // One span object is applied to both the message and the button label to give them the app
        // font.
        BaseActivity.CustomTFSpan tfSpan = new BaseActivity.CustomTFSpan(typeface);
        SpannableString Title = new SpannableString(getString(R.string.timeout_title));
        Title.setSpan(tfSpan, 0, Title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString Msg = new SpannableString(getString(R.string.your_session_time_out_content));
        Msg.setSpan(tfSpan, 0, Msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString btnOk = new SpannableString(getString(R.string.ok));
        btnOk.setSpan(tfSpan, 0, btnOk.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialog.setMessage(Msg);
        dialog.setPositiveButton(btnOk,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearSPmodePrivate();
                    }
                });
        dialog.show();
    }

    /**
     * Method used to clear session
     */
    private void clearSPmodePrivate() {
        SharedPreferences preferences = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // This removes every key in MY_PREFS_NAME, including user id and token, not just the
        // token.
        editor.clear();
        editor.apply();
        // NEW_TASK with CLEAR_TOP brings HomeActivity up, then the current activity is finished so
        // Back cannot return to the signed-in screen.
        Intent myIntent = new Intent(getActivity(), HomeActivity.class);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myIntent);
        getActivity().finish();
    }
}
