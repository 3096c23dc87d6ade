/*
 * Shows one support page, chosen by the "_support" argument that SupportFragment sets. For about,
 * terms and privacy it sets the title and fetches the page text with the stored bearer token. When
 * that call returns 401, or a 200/201 without the expected success message, it asks for a new
 * token, saves it to preferences and requests the page again; refreshRetried decides whether a
 * repeated unexpected message is shown instead. If the refresh itself returns 401, a
 * session-timeout dialog clears the preferences and restarts at HomeActivity. The back button or
 * back key swaps SupportFragment back into the main frame.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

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
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SupportSubFragment extends Fragment {

    View view;
    ImageButton imgbtnBack;
    LinearLayout llDescription, llContactUs;
    CustomTextView txtDescription,txtSupportSub;
    SharedPreferences spCommon;
    /**
     * getUpdateProfile writes to the same preferences file that spCommon reads, so a token saved
     * after a refresh is seen by the next page request.
     */
    SharedPreferences.Editor getRequestState, getUpdateProfile;
    /**
     * descrip and id keep the values of the last list item handled in the page response.
     */
    String categoryId, categoryName, userId,userAccessToken , descrip,id;
    /**
     * True from a successful token refresh until the next success message. While it is true, a
     * 200/201 with any other message is shown to the user instead of starting another refresh.
     */
    private boolean refreshRetried;

    public SupportSubFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_supportsub, container, false);

        getUpdateProfile = Objects.requireNonNull(getActivity())
                .getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        getRequestState = Objects.requireNonNull(getActivity())
                .getSharedPreferences(Utils.MY_PREFS_REQUEST_STATE, Context.MODE_PRIVATE).edit();
        spCommon = Objects.requireNonNull(getActivity())
                .getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE);
        // Both values are null when nothing was stored under these keys, because null is the
        // default passed to getString.
        userId = spCommon.getString(Utils.SP_USERID, null);
        userAccessToken = spCommon.getString(Utils.SP_USER_ACCESSTOKEN, null);
        Log.e("driverId~~SupportSubFragment~~", userId);

        imgbtnBack = (ImageButton) view.findViewById(R.id.imgbtn_back);
        txtDescription = (CustomTextView) view.findViewById(R.id.txt_description);
        llDescription = (LinearLayout) view.findViewById(R.id.ll_description);
        llContactUs = (LinearLayout) view.findViewById(R.id.ll_contactus);
        txtSupportSub = (CustomTextView) view.findViewById(R.id.txt_supportsub);
        // With no arguments nothing is loaded, and both sections keep the visibility set in the
        // layout.
        if (getArguments() != null) {
            // requireNonNull throws when the bundle has no "_support" string, and a value that
            // matches no case leaves the screen unchanged.
            switch (Objects.requireNonNull(getArguments().getString("_support"))) {
                case "_aboutus":
                    llDescription.setVisibility(View.VISIBLE);
                    llContactUs.setVisibility(View.GONE);
                    txtSupportSub.setText(getResources().getString(R.string.support_title_about_us));
                    // Page keys are "1" for about, "3" for terms and "2" for privacy;
                    // getAppSupportPage turns each into the server's page_name.
                    getAppSupportPage("1");

                    break;
                case "_terms":
                    llDescription.setVisibility(View.VISIBLE);
                    llContactUs.setVisibility(View.GONE);
                    txtSupportSub.setText(getResources().getString(R.string.support_title_terms_conditions));
                    getAppSupportPage("3");

                    break;
                case "_privacy":
                    llDescription.setVisibility(View.VISIBLE);
                    llContactUs.setVisibility(View.GONE);
                    txtSupportSub.setText(getResources().getString(R.string.support_title_privacy_policy));
                    getAppSupportPage("2");

                    break;
                case "_contactus":
                    // The contact screen is static: only its section is shown and no request is
                    // made.
                    llDescription.setVisibility(View.GONE);
                    llContactUs.setVisibility(View.VISIBLE);

                    break;
                // FAQ makes no change: no title, no request, and the layout's default visibility
                // stays.
                case "_faq":

                    break;
            }
        }
        OnClick();
        onBackButton(view);
        return view;
    }

    /**
     * The token is read again from preferences on every call, so the retry made after a refresh
     * sends the new token. A key other than "1", "2" or "3" sends an empty parameter map.
     */
    private void getAppSupportPage(String key) {

        userAccessToken = spCommon.getString(Utils.SP_USER_ACCESSTOKEN, null);
        Map<String, String> jsonParams = new HashMap<>();
        if(key.equalsIgnoreCase("1")) {
            jsonParams.put("page_name", "About us");
        }else if(key.equalsIgnoreCase("2")){
            jsonParams.put("page_name", "Privacy Policy");
        }else if(key.equalsIgnoreCase("3")){
            jsonParams.put("page_name", "Terms");
        }
        Call<AppSupportModel> call = APIClient.getClient().create(APIInterface.class).doGetAppSupportDetails("Bearer "+userAccessToken,jsonParams);
        // The progress dialog opens before the call is queued, and both callbacks close it.
        BaseActivity.showProgressDialog(getActivity());
        call.enqueue(new Callback<AppSupportModel>() {
            @Override
            public void onResponse(Call<AppSupportModel> call, Response <AppSupportModel> response) {

                BaseActivity.hideProgressDialog();

                // 200 and 201 are checked for the success message, 401 starts a refresh, and every
                // other status shows the generic try-again warning.
                if (response.code() == Utils.RESPONSECODE_200 ||response.code() == Utils.RESPONSECODE_201) {

                    assert response.body() != null;
                    // Success is recognised only by this exact message, ignoring case. A 200 or
                    // 201 with any other message is handled like an expired token and goes through
                    // the refresh path; if it comes again after a refresh, the message is shown.
                    if(response.body().getMessage().equalsIgnoreCase("Pages listed successfully.")){
                        // Reset so that a later unexpected message starts a fresh refresh again.
                        refreshRetried = false;

                        assert response.body() != null;
                        List<AppSupportDataModel> items = response.body().getAppSupportDataModel();

                        // The logged array holds only empty slots of the list's size; for 2 items
                        // it prints "[null, null]".
                        Log.i("itemsitems", "" + Arrays.toString(new String[items.size()]));

                        // Each item overwrites the text view, so the last item's description is
                        // the one that stays shown. For items A then B the view ends with B's
                        // text. An empty list leaves the text unchanged.
                        for(int i=0;i<items.size();i++){

                            descrip = items.get(i).getDescription();
                            id = String.valueOf(items.get(i).getId());

                            txtDescription.setText(descrip);
                        }

                    }else if (refreshRetried) {
                        showSnackbar(response.body().getMessage(), "warning");
                    }else{
                        callRefreshToken("Category", key);
                    }
                }
                else if (response.code() == Utils.RESPONSECODE_401) {
                    callRefreshToken("Category", key);
                }
                else {
                    showSnackbar(getString(R.string.try_again), "warning");
                }
            }

            @Override
            public void onFailure(Call<AppSupportModel> call, Throwable t) {
                Log.i("errror", "errr" + t);
                BaseActivity.hideProgressDialog();
                // A network failure ends quietly: the dialog closes, with no message and no retry.
                call.cancel();
            }
        });

    }

    private void OnClick() {

        imgbtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                backButtonFunction();
            }
        });
    }

    /**
     * Sends the user id and the current stored token and asks for a new access token.
     * accessTokenExpiredCategory only decides whether the page is requested again after success.
     */
    private void callRefreshToken(String accessTokenExpiredCategory, String key) {

        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put("id", userId);
        jsonParams.put("token", userAccessToken);


        Log.e("Logout~~Refresh~~~", "Refresh~~~"+userId);

        Call<RefreshTokenModel> call = APIClient.getClient().create(APIInterface.class).doGetRefreshToken(Utils.POST_ACCEPT_CONTENT_TYPE, Utils.POST_ACCEPT_CONTENT_TYPE, jsonParams);
        call.enqueue(new Callback<RefreshTokenModel>() {
            @Override
            public void onResponse(Call<RefreshTokenModel> call, Response<RefreshTokenModel> response) {
                if (response.code() == Utils.RESPONSECODE_200 || response.code() ==Utils.RESPONSECODE_201) {

                    assert response.body() != null;
                    String accessToken = response.body().getAccessToken();
                    String accessTokentype = response.body().getTokenType();
                    // expires_in is stored as text; for a value of 3600 the stored string is
                    // "3600".
                    String tokenExpTime = String.valueOf(response.body().getExpiresIn());

                    // Saved before the retry so the token read in getAppSupportPage is already the
                    // new one.
                    savesharedpreference(accessToken, accessTokentype, tokenExpTime);

                    // Both callers pass "Category", so every successful refresh here leads to a
                    // page retry with the same key.
                    if (accessTokenExpiredCategory.equalsIgnoreCase("Category")) {

                        // Set before the retry so that a second 200/201 without the success
                        // message is shown rather than refreshed again.
                        refreshRetried = true;
                        getAppSupportPage(key);
                    }
                }else if (response.code() == Utils.RESPONSECODE_401) {
                    // Any other status, or a network failure, does nothing; the progress dialog
                    // was already closed in the page callback.
                    showTimeOut();
                }
            }

            @Override
            public void onFailure(Call<RefreshTokenModel> call, Throwable t) {
                call.cancel();
            }
        });
    }

    private void savesharedpreference(String acesstoken, String tokenType, String tokenExpTime) {

        getUpdateProfile.putString(Utils.SP_USER_ACCESSTOKEN, acesstoken);
        getUpdateProfile.putString(Utils.SP_USER_TOKENTYPE, tokenType);
        getUpdateProfile.putString(Utils.SP_USER_TOKENEXPTIME, tokenExpTime);
        // apply updates the in-memory preferences at once and writes to disk later, so a getString
        // right after this already returns the new token.
        getUpdateProfile.apply();
    }

    /**
     * The dialog cannot be cancelled, so only its OK button closes it, which logs the user out.
     */
    public void showTimeOut() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(),R.style.AppCompatAlertDialogStyle);
        alert.setCancelable(false);
        final Typeface font = Typeface.createFromAsset(Objects.requireNonNull(getActivity()).getAssets(), getString(R.string.App_Font));

        BaseActivity.CustomTFSpan timeFont = new BaseActivity.CustomTFSpan(font);

        SpannableString titleText = new SpannableString(getString(R.string.timeout_title));
        // The custom span sets the app font across the whole string, from index 0 to its length.
        titleText.setSpan(timeFont, 0, titleText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString contentText = new SpannableString(getString(R.string.your_session_time_out_content));
        contentText.setSpan(timeFont, 0, contentText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString okText = new SpannableString(getString(R.string.ok));
        okText.setSpan(timeFont, 0, okText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        alert.setMessage(contentText);
        alert.setPositiveButton(okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearSPmodePrivate();
            }
        });
        alert.show();
    }

    private void clearSPmodePrivate() {

        SharedPreferences.Editor preferences = Objects.requireNonNull(getActivity())
                .getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        // Clears every key in MY_PREFS_NAME, including the user id and tokens; the request-state
        // preferences file is left as it is.
        preferences.clear();
        preferences.apply();
        Intent signin = new Intent(getActivity(), HomeActivity.class);
        // NEW_TASK together with CLEAR_TOP starts HomeActivity as the new entry point, and the
        // current activity is then finished.
        signin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        signin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(signin);
        getActivity().finish();
    }

    /**
     * Works like SupportFragment's snackbar: red for "warning" in any case, gray otherwise, full
     * width, white bold text in the app font.
     */
    private void showSnackbar(String message, String type) {
        TSnackbar snackbar = TSnackbar.make(getActivity().findViewById(android.R.id.content), message, TSnackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.RED);
        View snackbarView = snackbar.getView();
        snackbar.getView().getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
        snackbar.setMaxWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        if (type.equalsIgnoreCase("warning")) {
            snackbarView.setBackgroundColor(Color.RED);
        } else {
            snackbarView.setBackgroundColor(Color.GRAY);
        }
        TextView textView = (TextView) snackbarView.findViewById(com.androidadvance.topsnackbar.R.id.snackbar_text);
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.App_Font));
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(font, Typeface.BOLD);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        params.setMargins(0, 30, 0, 0);
        textView.setLayoutParams(params);
        snackbar.show();
    }

    public void onBackButton(View view) {

        // Needed so the root view can take focus in touch mode and receive the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int key_code, KeyEvent key_event) {
                // Reacting only on ACTION_UP means one back press causes one navigation.
                if (key_code == KeyEvent.KEYCODE_BACK && key_event.getAction() == KeyEvent.ACTION_UP) {
                    backButtonFunction();
                }
                // Only back is consumed while this view has focus; other keys go on as usual.
                return key_code == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    public void backButtonFunction() {
        // Back swaps SupportFragment into the main frame with no bundle, instead of removing this
        // fragment by tag.
        Utils.switchContent(R.id.frame_mainactivity, "SupportFragment", getActivity(), null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
    }

    public void removeFragment(String tag) {
        // Clears the current tag first; findFragmentByTag only finds a fragment added under
        // exactly this tag.
        Utils.CURRENT_TAG = null;
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tag);
        fm.beginTransaction().remove(fragment).commit();
    }

    public void hideKeyBoard() {
        View view = getActivity().getCurrentFocus();
        // With nothing focused there is no window token to use, so hiding is skipped.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            assert imm != null;
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
