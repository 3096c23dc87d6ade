/*
 * Loads the signed-in customer's past jobs from the server and shows them as a vertical list, or
 * an empty view when there are none. onCreateView reads the stored user id, wires the views and
 * starts getPastJobsCall, whose callback chooses between list, empty view, toast or a token
 * refresh. callRefreshToken stores the new token and reruns the load; a 401 from the refresh shows
 * a session time-out dialog that wipes the stored preferences and restarts at HomeActivity. The
 * refreshRetried field, shared by both callbacks, stops a second refresh after a non-success
 * message. The back key is routed through onBackButton to backButtonFunction, which looks at
 * YourJobsFragment.strfromJob to decide where to go.
 */
package com.AC247.user.Fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.AC247.user.Activities.BaseActivity;
import com.AC247.user.Activities.HomeActivity;
import com.AC247.user.Activities.MainActivity;
import com.AC247.user.Adapters.PastJobsAdapter;
import com.AC247.user.Helpers.Retrofit.APIClient;
import com.AC247.user.Helpers.Retrofit.APIInterface;
import com.AC247.user.Helpers.Utils;
import com.AC247.user.Models.PastJobsData;
import com.AC247.user.Models.PastJobsModel;
import com.AC247.user.Models.RefreshTokenModel;
import com.AC247.user.R;
import com.androidadvance.topsnackbar.TSnackbar;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.Context.MODE_PRIVATE;

public class YourJobsPastFragment extends Fragment {
    public String TAG = "OnPastJobsFragment";

    ImageButton imgbtnBack;
    /**
     * SP_Prefs, spCommon and putSpState all open the same preferences file, so a token written
     * through putSpState is what spCommon reads on the next load.
     */
    SharedPreferences SP_Prefs;
    SharedPreferences spCommon;
    SharedPreferences.Editor putSpState;

    String userAccessToken;
    View view;
    RecyclerView rvPastJobs;
    PastJobsAdapter adapter;
    RelativeLayout rlEmptyview;
    View lytProgressBar;
    String userId;
    /**
     * Set to true just before the reload that follows a refresh and back to false on the next
     * success message, so a non-success message on that reload ends the loading instead of
     * refreshing again.
     */
    private boolean refreshRetried;

    public static YourJobsPastFragment newInstance(String param1, String param2) {
        YourJobsPastFragment fragment = new YourJobsPastFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and the views are found before getPastJobsCall runs, because its
        // callbacks touch the progress layout, the list and the empty view.
        view = inflater.inflate(R.layout.fragment_yourjobs_past, container, false);

        // SharedPreference
        SP_Prefs = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, MODE_PRIVATE);
        userId = SP_Prefs.getString(Utils.SP_USERID, null);
        Log.e("userId~~OnGoingJobsFragment~~", userId);

        spCommon = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, getActivity().MODE_PRIVATE);
        putSpState = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, MODE_PRIVATE).edit();

        // Recyclerview of past jobs
        rvPastJobs = view.findViewById(R.id.rv_pastjobs);

        // EmptyView
        rlEmptyview = view.findViewById(R.id.rl_emptyview);

        // Progressbar
        lytProgressBar = view.findViewById(R.id.lyt_progressBar);

        // Load past jobs
        getPastJobsCall();

        // Assign Back
        onBackButton(view);

        return view;
    }

    /**
     * Runs on the first view creation and again after each successful token refresh requested with
     * "Category".
     */
    private void getPastJobsCall() {
        // The language comes from a separate currency preferences file and falls back to "en" when
        // none is stored.
        String languageshortname = getActivity().getSharedPreferences(Utils.PREFS_NAME_CURRENCY, MODE_PRIVATE).getString(Utils.SP_LANGUAGE_SHORT_NAME, null);
        if (languageshortname == null) {
            languageshortname = "en";
        }

        lytProgressBar.setVisibility(View.VISIBLE);
        // Read on every call, not once, so a reload after a refresh sends the token
        // savesharedpreference just stored.
        userAccessToken = spCommon.getString(Utils.SP_USER_ACCESSTOKEN, null);

        Map<String, String> Jobs = new HashMap<>();
        Jobs.put("user_id", userId);
        Jobs.put("mode", "customer");
        Jobs.put("language", languageshortname);

        // call retrofit api client
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        // The request is a POST-style form of user_id, mode "customer" and language, with the
        // token sent as a Bearer authorization value.
        Call<PastJobsModel> call1 = apiInterface.doCustomerPastJobs("Bearer " + userAccessToken, Utils.POST_ACCEPT_CONTENT_TYPE, Jobs);
        call1.enqueue(new Callback<PastJobsModel>() {
            @Override
            public void onResponse(@NotNull Call<PastJobsModel> call, @NotNull Response<PastJobsModel> response) {
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    // Hides the activity-wide progress dialog; the fragment's own progress layout
                    // is hidden separately in each branch below.
                    BaseActivity.hideProgressDialog();

                    Objects.requireNonNull(response.body());
                    // Only this exact message, ignoring case, counts as success. Any other message
                    // on a 200 or 201 shows a toast and takes the refresh-then-reload path, once;
                    // the same answer after that only ends the loading.
                    if (response.body().getMessage().equalsIgnoreCase("Fetching past jobs successful.")) {
                        refreshRetried = false;
                        Objects.requireNonNull(response.body());
                        List<PastJobsData> pastJobsData = response.body().getPastJobsData();
                        Log.i(TAG, "onResponse: getUpcomingJobsCall-->" + pastJobsData);

                        // An empty list hides the list and shows the empty view, so both branches
                        // also hide the progress layout.
                        if (pastJobsData.size() > 0) {
                            rlEmptyview.setVisibility(View.GONE);
                            rvPastJobs.setVisibility(View.VISIBLE);
                            lytProgressBar.setVisibility(View.GONE);

                            // A new adapter and layout manager are set on every successful load,
                            // replacing whatever the list showed before.
                            adapter = new PastJobsAdapter(getActivity(), pastJobsData);
                            LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                            rvPastJobs.setLayoutManager(llm);
                            rvPastJobs.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            rlEmptyview.setVisibility(View.VISIBLE);
                            rvPastJobs.setVisibility(View.GONE);
                            lytProgressBar.setVisibility(View.GONE);
                        }
                    } else {
                        Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
                        if (refreshRetried) {
                            lytProgressBar.setVisibility(View.GONE);
                        } else {
                            // "Category" is the only fromScreen value that callRefreshToken acts
                            // on with a reload.
                            callRefreshToken("Category");
                        }
                    }
                } else if (response.code() == Utils.RESPONSECODE_401) {
                    // A 401 goes straight to a token refresh without a toast. Other status codes
                    // end the loading with a toast.
                    callRefreshToken("Category");
                } else {
                    lytProgressBar.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NotNull Call<PastJobsModel> call, Throwable t) {
                Log.i("errror", "errr" + t);
                // Cancelling the failed call leaves nothing to retry; the user must reopen the
                // screen to load again.
                call.cancel();
                lytProgressBar.setVisibility(View.GONE);
                // The user may have left the screen before the failure arrived.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the user id and the current, possibly expired, access token to the refresh endpoint.
     */
    private void callRefreshToken(final String fromScreen) {
        Map<String, String> refresh = new HashMap<>();
        refresh.put("id", userId);
        refresh.put("token", userAccessToken);

        Log.e("Logout~~Refresh~~~", "Refresh~~~" + userId);
        // call retrofit api client
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        // Both header arguments are given the same content-type constant, and no Bearer token is
        // attached here.
        Call<RefreshTokenModel> call1 = apiInterface.doGetRefreshToken(Utils.POST_ACCEPT_CONTENT_TYPE, Utils.POST_ACCEPT_CONTENT_TYPE, refresh);

        call1.enqueue(new Callback<RefreshTokenModel>() {
            @Override
            public void onResponse(@NotNull Call<RefreshTokenModel> call, @NotNull Response<RefreshTokenModel> response) {
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    Objects.requireNonNull(response.body());
                    String access = response.body().getAccessToken();
                    String type = response.body().getTokenType();
                    // The expiry is turned into text with String.valueOf so all three values can
                    // be stored as preference strings.
                    String exp = String.valueOf(response.body().getExpiresIn());

                    savesharedpreference(access, type, exp);

                    if (fromScreen.equalsIgnoreCase("Category")) {
                        // Set before the reload so that a non-success message on that reload stops
                        // at hiding the progress layout.
                        refreshRetried = true;
                        getPastJobsCall();
                    }
                } else if (response.code() == Utils.RESPONSECODE_401) {
                    // A 401 on the refresh itself means the session can't be renewed, so the user
                    // is sent through the time-out dialog.
                    showTimeOut();
                }
            }

            @Override
            public void onFailure(@NotNull Call<RefreshTokenModel> call, Throwable t) {
                call.cancel();
            }
        });
    }

    /**
     * apply writes asynchronously, but SharedPreferences updates its in-memory values at once, so
     * the immediate reload already sees the new token.
     */
    private void savesharedpreference(String access, String type, String exp) {
        // Save the refreshed token
        putSpState.putString(Utils.SP_USER_ACCESSTOKEN, access);
        putSpState.putString(Utils.SP_USER_TOKENTYPE, type);
        putSpState.putString(Utils.SP_USER_TOKENEXPTIME, exp);
        putSpState.apply();
    }

    /**
     * The dialog can't be cancelled by back or an outside tap, so its OK button is the only way
     * out and it always leads to clearSPmodePrivate.
     */
    public void showTimeOut() {
        AlertDialog.Builder Dialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        Dialog.setCancelable(false);
        Typeface font_title = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.App_Font));
        // One font span object is placed on each spannable so the message and button text use the
        // app font from the assets.
        BaseActivity.CustomTFSpan ErrorTitle = new BaseActivity.CustomTFSpan(font_title);
        SpannableString ss1 = new SpannableString(getString(R.string.timeout_title));
        ss1.setSpan(ErrorTitle, 0, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString ss2 = new SpannableString(getString(R.string.your_session_time_out_content)); // Set Dialog Message
        ss2.setSpan(ErrorTitle, 0, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString ss3 = new SpannableString(getString(R.string.ok));   // Set Dialog Button Name
        ss3.setSpan(ErrorTitle, 0, ss3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Setting Dialog Message
        Dialog.setMessage(ss2);

        // Setting Positive Button
        Dialog.setPositiveButton(ss3, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                clearSPmodePrivate();
            }
        });
        // Showing Alert Message
        Dialog.show();
    }

    /**
     * Clears the whole preferences file, including the user id and access token, so the app starts
     * signed out.
     */
    private void clearSPmodePrivate() {
        SharedPreferences sharedPreferences = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();

        // Redirect Home Activity
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        // NEW_TASK together with CLEAR_TOP starts HomeActivity afresh, and finishing the current
        // activity keeps back from returning to this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Shows a full-width snackbar at the top of the activity's content view, red when status is
     * "warning", ignoring case, and gray for any other status.
     */
    private void showSnackbar(String text, String status) {
        TSnackbar snackbar = TSnackbar.make(getActivity().findViewById(android.R.id.content), text, TSnackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.RED);
        View snackbarView = snackbar.getView();
        snackbar.getView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        snackbar.setMaxWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        if (status.equalsIgnoreCase("warning")) {
            snackbarView.setBackgroundColor(Color.RED);
        } else {
            snackbarView.setBackgroundColor(Color.GRAY);
        }
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.App_Font));
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(font, Typeface.BOLD);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The text gets a top margin of 100 pixels on Android M and later and 50 pixels before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            params.setMargins(0, 100, 0, 0);
        } else {
            params.setMargins(0, 50, 0, 0);
        }

        textView.setLayoutParams(params);

        snackbar.show();
    }

    /**
     * Shows a message in a dialog that can't be cancelled; its OK handler is empty, so pressing it
     * only closes the dialog.
     */
    public void showAlertDialogs(String content) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);
        Typeface font_content = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.App_Font));
        BaseActivity.CustomTFSpan ErrorContent = new BaseActivity.CustomTFSpan(font_content);
        SpannableString ss2 = new SpannableString(content);
        ss2.setSpan(ErrorContent, 0, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString ss3 = new SpannableString(getString(R.string.ok));   // Set Dialog Button Name
        ss3.setSpan(ErrorContent, 0, ss3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setMessage(ss2)
                .setPositiveButton(ss3,
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int id) {
                            }
                        }).show();
    }

    public void onBackButton(View v) {
        // The root view must be focusable in touch mode and hold focus, or its key listener would
        // not receive the back key.
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        backButtonFunction();
                        return true;
                    }
                }
                // The down half of back is consumed too; other keys go on as usual.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    /**
     * An empty strfromJob or the value "home" removes the fragment tagged "YourJobsFragment"; any
     * other value opens MainActivity with a fade and finishes this activity.
     */
    public void backButtonFunction() {
        if (!YourJobsFragment.strfromJob.equals("")) {
            if (Objects.equals(YourJobsFragment.strfromJob, "home")) {
                removeFragment("YourJobsFragment");
            } else {
                startActivity(new Intent(getActivity(), MainActivity.class));
                Objects.requireNonNull(getActivity()).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                getActivity().finish();
            }
        } else {
            removeFragment("YourJobsFragment");
        }
    }

    /**
     * Clears Utils.CURRENT_TAG, then removes the fragment registered under the given tag in the
     * activity's fragment manager, which need not be this fragment.
     */
    public void removeFragment(String tag) {
        Utils.CURRENT_TAG = null;
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager
                .beginTransaction()
                .remove(fragmentManager.findFragmentByTag(tag))
                .commit();
    }
}
