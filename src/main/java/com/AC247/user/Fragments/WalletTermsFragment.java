/*
 * Shows the wallet terms text from the support-pages API and renews the bearer token once when the
 * request is refused. onCreateView reads the user id and token from shared preferences, wires both
 * back paths and calls getAppSupportPage. A matching success puts the description on screen. A
 * 401, or a success code with a different message, goes to callRefreshToken, which stores the new
 * token and repeats the request with refreshRetried set. A 401 from the refresh itself opens a
 * session timeout dialog that wipes preferences and restarts HomeActivity; back goes to the
 * "MyWalletFragment" screen.
 */
package com.AC247.user.Fragments;

import android.annotation.SuppressLint;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.AC247.user.Activities.BaseActivity;
import com.AC247.user.Activities.HomeActivity;
import com.AC247.user.CustomViews.CustomTextView;
import com.AC247.user.Helpers.Retrofit.APIClient;
import com.AC247.user.Helpers.Retrofit.APIInterface;
import com.AC247.user.Helpers.Utils;
import com.AC247.user.Models.AppSupportDataModel;
import com.AC247.user.Models.AppSupportModel;
import com.AC247.user.Models.RefreshTokenModel;
import com.AC247.user.R;
import com.androidadvance.topsnackbar.TSnackbar;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WalletTermsFragment extends Fragment  {

    View view;


    /**
     * getUpdateProfile edits the same MY_PREFS_NAME file that spCommon reads, so a token saved by
     * savesharedpreference is returned by the next spCommon.getString.
     */
    SharedPreferences.Editor getUpdateProfile, getRequestState;

    ImageButton imgbtnBack;
    LinearLayout llDescription,llContactUs;

    CustomTextView txtDescription,txtSupportSub;
    /**
     * After a successful load, descrip and id hold the values of the last item in the returned
     * list.
     */
    String categoryId,categoryName,descrip,userId,userAccessToken,id;
    /**
     * Set true only after a successful refresh and reset on the next matching success, so a
     * success code with a wrong message triggers at most one refresh before the message is shown.
     */
    private boolean refreshRetried;
SharedPreferences spCommon;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_walletterms, container, false);


        // requireNonNull throws NullPointerException here if the fragment is not attached to an
        // activity.
        getUpdateProfile = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        getRequestState = getActivity().getSharedPreferences(Utils.MY_PREFS_REQUEST_STATE, Context.MODE_PRIVATE).edit();
        spCommon = getActivity().getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE);

        // Both values are null if they were never saved; callRefreshToken later sends these fields
        // as its id and token params.
        userId = spCommon.getString(Utils.SP_USERID, null);
        userAccessToken = spCommon.getString(Utils.SP_USER_ACCESSTOKEN, null);


        imgbtnBack = view.findViewById(R.id.imgbtn_back);
        txtDescription = view.findViewById(R.id.txt_description);
        llDescription = view.findViewById(R.id.ll_description);


        // Must run after imgbtnBack is found, or setOnClickListener is called on null.
        OnClick();


getAppSupportPage();

        // Gives the root view focus so its key listener receives the hardware back key.
        onBackButton(view);  //back button fragment functionality


        return view;
    }

    private void getAppSupportPage() {

        // Re-read on every call so that a retry started from callRefreshToken sends the token just
        // saved, not the one read in onCreateView.
        userAccessToken = spCommon.getString(Utils.SP_USER_ACCESSTOKEN, null);
        // Request the "Terms" support page
        HashMap<String, String> params = new HashMap<>();
        params.put("page_name","Terms");

        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        // With a null token the header becomes "Bearer null", because Java string concatenation
        // writes null as text.
        Call<AppSupportModel> call = apiInterface.doGetAppSupportDetails("Bearer " + userAccessToken, params);
        call.enqueue(new Callback<AppSupportModel>() {
            @Override
            public void onResponse(@NonNull Call<AppSupportModel> call, @NonNull Response<AppSupportModel> response) {
                // Success 200 and 201
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {



                    assert response.body() != null;

                    // Success needs both a 200/201 code and this exact message, ignoring case. Any
                    // other message on a success code is handled like an expired session; if it
                    // comes again after a refresh, the message is shown.
                    if (response.body().getMessage().equalsIgnoreCase("Pages listed successfully.")) {
                        // Cleared so that a later expiry can again trigger one refresh.
                        refreshRetried = false;

                        List<AppSupportDataModel> items = response.body().getAppSupportDataModel();
                        Log.i("itemsitems", "" + Arrays.toString(new String[items.size()]));

                        // Each pass overwrites the text, so only the last item stays visible; for
                        // items [A, B], the text and id end as B's. An empty list leaves the text
                        // unchanged.
                        for (int i = 0; i < items.size(); i++) {
                            descrip = items.get(i).getDescription();

                            id = String.valueOf(items.get(i).getId());


                            txtDescription.setText(descrip);

                        }


                    } else if (refreshRetried) {
                        showSnackbar(response.body().getMessage(), "warning");
                    } else {

                        // "Category" is the name callRefreshToken checks to decide which request
                        // to repeat.
                        callRefreshToken("Category");
                    }

                } else if (response.code() == Utils.RESPONSECODE_401) {

                    // A 401 refreshes whatever refreshRetried holds; only the message-mismatch
                    // branch uses the flag.
                    callRefreshToken("Category");

                }
            }

            @Override
            public void onFailure(@NonNull Call<AppSupportModel> call, @NonNull Throwable t) {
                // Network or parsing failures are only logged, and the page keeps its current
                // text.
                Log.i("errror", "errr" + t);
                call.cancel();

            }

        });
    }


    private void OnClick() {



        // Hides the soft keyboard before navigating away.
        imgbtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideKeyBoard();
                backButtonFunction();
            }
        });



    }


    /**
     * Posts the stored user id and current token. On 200 or 201 it saves the new token fields and,
     * for "Category", sets refreshRetried and repeats getAppSupportPage. A 401 means the refresh
     * was refused and shows the timeout dialog. Other codes and network failures do nothing.
     */
    private void callRefreshToken(String apiName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", userId);
        params.put("token", userAccessToken);
        Log.e("Logout~~Refresh~~~", "Refresh~~~id=" + userId);
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        // The same constant is passed for both of the first two header arguments.
        Call<RefreshTokenModel> call = apiInterface.doGetRefreshToken(Utils.POST_ACCEPT_CONTENT_TYPE, Utils.POST_ACCEPT_CONTENT_TYPE, params);
        call.enqueue(new Callback<RefreshTokenModel>() {
            @Override
            public void onResponse(@NonNull Call<RefreshTokenModel> call, @NonNull Response<RefreshTokenModel> response) {
                // Success 200 and  201

                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {

                    assert response.body() != null;
                    String accessToken = response.body().getAccessToken();
                    assert response.body() != null;
                    String tokenType = response.body().getTokenType();
                    assert response.body() != null;
                    // The expiry is stored as a string, so readers must parse it back to a number.
                    String expiresIn = String.valueOf(response.body().getExpiresIn());

                    savesharedpreference(accessToken, tokenType, expiresIn);

                    // Only "Category" triggers a retry; for any other name the token is saved and
                    // nothing more happens.
                    if (apiName.equalsIgnoreCase("Category")) {
                        refreshRetried = true;
                        getAppSupportPage();


                    }



                } else if (response.code() == Utils.RESPONSECODE_401) {

                    showTimeOut();

                }
            }

            @Override
            public void onFailure(@NonNull Call<RefreshTokenModel> call, @NonNull Throwable t) {
                call.cancel();

            }
        });
    }

    private void savesharedpreference(String accessToken, String tokenType, String expiresIn) {

        getUpdateProfile.putString(Utils.SP_USER_ACCESSTOKEN, accessToken);
        getUpdateProfile.putString(Utils.SP_USER_TOKENTYPE, tokenType);
        getUpdateProfile.putString(Utils.SP_USER_TOKENEXPTIME, expiresIn);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the retry's getString sees the new token immediately.
        getUpdateProfile.apply();

    }

    /**
     * Builds a session timeout message with the app font; setCancelable(false) leaves OK as the
     * only way to close it, and OK logs the user out.
     */
    public void showTimeOut() {

        // Initialize a new alert dialog builder
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);

        Typeface font = Typeface.createFromAsset(getActivity().getAssets(),getString(R.string.App_Font));
        BaseActivity.CustomTFSpan textFont = new BaseActivity.CustomTFSpan(font);

        SpannableString spannableString1 = new SpannableString(getString(R.string.timeout_title));
        spannableString1.setSpan(textFont, 0, spannableString1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString spannableString2 = new SpannableString(getString(R.string.your_session_time_out_content));
        spannableString2.setSpan(textFont, 0, spannableString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString spannableString3 = new SpannableString(getString(R.string.ok));
        spannableString3.setSpan(textFont, 0, spannableString3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Set a message
        builder.setMessage(spannableString2);

        builder.setPositiveButton(spannableString3, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearSPmodePrivate();
            }
        });


        // Display the alert dialog on interface
        builder.show();
    }

    private void clearSPmodePrivate() {
        // clear removes every key in MY_PREFS_NAME, including the user id and token, not only the
        // token fields.
        SharedPreferences.Editor prefs = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.clear();
        prefs.apply();
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        // NEW_TASK with CLEAR_TOP, followed by finish(), opens HomeActivity and closes the current
        // activity behind it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }




    /**
     * Shows a long top snackbar across the full width of the activity's content view, with bold
     * white text in the app font.
     */
    @SuppressLint("ResourceAsColor")
    private void showSnackbar(String msg, String status) {
        // snackbar
        TSnackbar snackbar = TSnackbar.make(getActivity().findViewById(android.R.id.content), msg, TSnackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.RED);
        View snackbarView = snackbar.getView();

        ViewGroup.LayoutParams params=snackbar.getView().getLayoutParams();
        params.width=ViewGroup.LayoutParams.MATCH_PARENT;
        snackbar.setMaxWidth(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);

        // "warning" in any letter case gives a red background; any other status gives gray.
        if (status.equalsIgnoreCase("warning"))
            snackbarView.setBackgroundColor(Color.RED);
        else
            snackbarView.setBackgroundColor(Color.GRAY);

        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(),getString(R.string.App_Font));
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(font, Typeface.BOLD);

        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(relativeParams);
        // The 30-pixel top margin pushes the text below the snackbar's top edge; setMargins takes
        // pixels, not dp.
        params1.setMargins(0, 30, 0, 0);
        textView.setLayoutParams(params1);

        snackbar.show();
    }


    // Back Button Function
    public void onBackButton(View view) {

        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int i, KeyEvent keyevent) {


                // Acting only on ACTION_UP fires once per press. Only the back key is consumed;
                // other keys go on as usual.
                if (keyevent.getAction() == KeyEvent.ACTION_UP && i == KeyEvent.KEYCODE_BACK) {
                    backButtonFunction();

                }
                // Returning true for both the down and up events of back stops the activity's own
                // back handling, so only backButtonFunction runs.
                return i == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    public void backButtonFunction() {
        // Switches the main frame to the "MyWalletFragment" screen with a slide animation instead
        // of popping the back stack.
        Utils.switchContent(R.id.frame_mainactivity, "MyWalletFragment", getActivity(), null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
    }

    // Fragment Remove
    public void removeFragment(String fragmentName) {
        // Clears the shared current-tag marker before removing the fragment found under
        // fragmentName.
        Utils.CURRENT_TAG = null;
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.remove(fragmentManager.findFragmentByTag(fragmentName)).commit();
    }

    // Hiding Keyboard
    public void hideKeyBoard() {
        View view = getActivity().getCurrentFocus();
        // Hides only when a view has focus, since the window token comes from that view.
        if (view != null) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
