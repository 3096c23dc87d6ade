/*
 * Shows the customer's upcoming bookings in a pull-to-refresh list and lets the customer cancel
 * one with a typed reason. The list fetch and the cancellation are each POSTed through Retrofit
 * with a bearer token read from shared preferences. A 401, or an unexpected message in a 200/201
 * reply, sends control to callRefreshToken, which saves a new token and replays the call named by
 * its tag. The shared refreshRetried flag is set after a refresh and cleared on a recognised
 * success, so the unexpected-message branch replays at most once. Row cancel actions reach this
 * fragment through a static adapter field set in onCreateView; onSuccess stores the booking id
 * before the reason dialog opens.
 */
package com.AC247.user.Fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.AC247.user.Activities.BaseActivity;
import com.AC247.user.Activities.HomeActivity;
import com.AC247.user.Activities.MainActivity;
import com.AC247.user.Adapters.UpcomingJobsAdapter;
import com.AC247.user.Helpers.Retrofit.APIClient;
import com.AC247.user.Helpers.Retrofit.APIInterface;
import com.AC247.user.Helpers.Utils;
import com.AC247.user.Models.RefreshTokenModel;
import com.AC247.user.Models.UpcomingCancelJobsModel;
import com.AC247.user.Models.UpcomingJobsData;
import com.AC247.user.Models.UpcomingJobsModel;
import com.AC247.user.R;
import com.androidadvance.topsnackbar.TSnackbar;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class YourJobsUpcomingFragment extends Fragment implements UpcomingJobsAdapter.SuccessResponse, SwipeRefreshLayout.OnRefreshListener {
    View view;
    /**
     * strBookid is set by onSuccess and strCancelReason by the reason dialog. cancelUpcomingJobs
     * reads both, so a cancellation replayed after a token refresh sends the same booking and
     * reason again.
     */
    String strBookid, strCancelReason = "";
    /**
     * Callback type taking a map of values; the fragment itself implements the adapter's interface
     * of the same name, not this nested one.
     */
    public interface SuccessResponse {
        void onSuccess(HashMap<String, Object> listdata);
    }
    UpcomingJobsAdapter adapter;
    View lytProgressBar;
    RecyclerView rvYourJobs;
    RelativeLayout rlEmptyview;
    public String TAG = "YourJobsUpcomingFragment";
    String userId, userAccessToken;
    ImageButton imgbtnBack;
    /**
     * SP_Prefs and spCommon open the same preferences file, and putSpState edits that file too, so
     * a token saved by savesharedpreference is what the next spCommon read returns.
     */
    SharedPreferences SP_Prefs, spCommon;
    SharedPreferences.Editor putSpState;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set to true after a token refresh succeeds and back to false after a recognised success
     * message. Only the unexpected-message branches check it; the 401 branches refresh regardless.
     */
    private boolean refreshRetried;

    @Override
    public void onRefresh() {
        // The swipe spinner is stopped at once; the progress layout shown by the fetch marks the
        // reload instead.
        swipeRefreshLayout.setRefreshing(false);
        getUpcomingJobsCall();
    }

    /**
     * An empty arguments bundle is attached; neither parameter is stored.
     */
    public static YourJobsUpcomingFragment newInstance(String param1, String param2) {
        YourJobsUpcomingFragment fragment = new YourJobsUpcomingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_yourjobs_upcoming, container, false);
        SP_Prefs = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE);

        userId = SP_Prefs.getString(Utils.SP_USERID, null);
        Log.e("userId~~OnGoingJobsFragment~~", userId);

        spCommon = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE);

        putSpState = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE).edit();


        // Storing this instance in the adapter's static field is what routes a row's cancel action
        // to onSuccess. The most recently created view is the one called.
        UpcomingJobsAdapter.successResponse = this;
        rvYourJobs = view.findViewById(R.id.rv_upcomingjobs);
        rlEmptyview = view.findViewById(R.id.rl_emptyview_upcoming);
        lytProgressBar = view.findViewById(R.id.lyt_progressBar);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        // Set the color scheme of the SwipeRefreshLayout
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        // Set a listener to be notified when a refresh is triggered via the swipe gesture
        swipeRefreshLayout.setOnRefreshListener(this);

        // The list is fetched each time the view is created. onBackButton makes the root view
        // focusable and focused so its key listener receives Back.
        getUpcomingJobsCall();
        onBackButton(view);

        return view;
    }

    /**
     * The language code comes from the currency preferences file, defaulting to "en". Outcomes: a
     * non-empty list builds a new adapter, an empty list shows the empty view, a 401 or an
     * unexpected message triggers a token refresh, and any other status shows a toast.
     */
    private void getUpcomingJobsCall() {
        SharedPreferences spCurrency = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.PREFS_NAME_CURRENCY, Context.MODE_PRIVATE);
        String listDefultlang = spCurrency.getString(Utils.SP_LANGUAGE_SHORT_NAME, null);
        if (listDefultlang == null) {
            listDefultlang = "en";
        }

          // The progress layout is hidden again in every branch that ends the request.
          lytProgressBar.setVisibility(View.VISIBLE);
        // The token is read on every call rather than once, so a fetch replayed by
        // callRefreshToken uses the token that was just saved.
        userAccessToken = spCommon.getString(Utils.SP_USER_ACCESSTOKEN, null);

        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", userId);
        map.put("mode",  "customer");
        map.put("language",listDefultlang );
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        Call<UpcomingJobsModel> call = apiService.doCustomerUpcomingJobs("Bearer " + userAccessToken,Utils.POST_ACCEPT_CONTENT_TYPE,map);
        call.enqueue(new Callback<UpcomingJobsModel>() {
            @Override
            public void onResponse(Call<UpcomingJobsModel> call, Response<UpcomingJobsModel> response) {
                // Example: a 500 reply falls to the last branch and only hides the progress layout
                // with a toast; a 401 goes straight to a refresh.
                if(response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    BaseActivity.hideProgressDialog();
                    assert response.body() != null;
                    // Success is recognised only by this exact server message, ignoring case. Any
                    // other message in a 200/201 reply is handled like an expired token: a toast,
                    // a token refresh, then the fetch is retried, once; the same answer after
                    // that only ends the loading.
                    if (response.body().getMessage().equalsIgnoreCase("Fetching upcoming jobs successful.")) {
                        // Clearing the flag allows one refresh-and-retry again for the next
                        // failure.
                        refreshRetried = false;
                        assert response.body() != null;
                        List<UpcomingJobsData> upcomingJobsData = response.body().getServiceRequest();
                        Log.i(TAG, "onResponse: getUpcomingJobsCall-->" + upcomingJobsData);
                        if (upcomingJobsData.size() > 0) {
                            rlEmptyview.setVisibility(View.GONE);
                            rvYourJobs.setVisibility(View.VISIBLE);
                            lytProgressBar.setVisibility(View.GONE);

                            // A new adapter and layout manager are built on each successful load,
                            // replacing the previous list as a whole.
                            adapter = new UpcomingJobsAdapter(getActivity(), upcomingJobsData);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                            rvYourJobs.setLayoutManager(layoutManager);
                            rvYourJobs.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            rlEmptyview.setVisibility(View.VISIBLE);
                            rvYourJobs.setVisibility(View.GONE);
                            lytProgressBar.setVisibility(View.GONE);
                        }
                    }else {
                        Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
                        if (refreshRetried) {
                            lytProgressBar.setVisibility(View.GONE);
                        } else {
                            // The "Category" tag makes the refresh call this method again.
                            callRefreshToken("Category");
                        }
                    }
                }else if(response.code() == Utils.RESPONSECODE_401){
                    // The progress layout is left visible for the replayed fetch.
                    callRefreshToken("Category");
                } else {
                    lytProgressBar.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
                }

            }
            @Override
            public void onFailure(Call<UpcomingJobsModel> call, Throwable t) {
                Log.i("errror", "errr" + t.toString());
                call.cancel();
                lytProgressBar.setVisibility(View.GONE);
                // The user may have left the screen before the failure arrived.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Must run after onSuccess and the reason dialog have set strBookid and strCancelReason. On
     * the exact success message the progress layout is hidden and the success dialog opens; its OK
     * button reloads the list.
     */
    private void cancelUpcomingJobs() {
        lytProgressBar.setVisibility(View.VISIBLE);

        SharedPreferences spCurrency = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.PREFS_NAME_CURRENCY, Context.MODE_PRIVATE);
        String listDefultlang = spCurrency.getString(Utils.SP_LANGUAGE_SHORT_NAME, null);
        if (listDefultlang == null) {
            listDefultlang = "en";
        }

        userAccessToken = spCommon.getString(Utils.SP_USER_ACCESSTOKEN, null);

        HashMap<String, String> map = new HashMap<>();
        map.put("booking_id", strBookid);
        map.put("reason", strCancelReason);
        map.put("mode", "customer");
        map.put("language",listDefultlang );
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        Call<UpcomingCancelJobsModel> call = apiService.doCustomerUpcomingCancelJobs("Bearer " + userAccessToken,Utils.POST_ACCEPT_CONTENT_TYPE,map);
        call.enqueue(new Callback<UpcomingCancelJobsModel>() {
            @Override
            public void onResponse(Call<UpcomingCancelJobsModel> call, Response<UpcomingCancelJobsModel> response) {
                if(response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    assert response.body() != null;
                    if (response.body().getMessage().equalsIgnoreCase("Cancelled successfully.")) {
                        refreshRetried = false;
                        assert response.body() != null;
                        String cancelJobsData = response.body().getMessage();
                        Log.i(TAG, "onResponse: cancelUpcomingJobs-->" + cancelJobsData);
                        assert response.body() != null;
                        Log.i(TAG, "onResponse: cancelUpcomingJobs bookingid -->" + response.body().getBookingId());
                        // The outer check ignores case but this one is exact: a reply of
                        // "CANCELLED SUCCESSFULLY." passes the first, fails here, and shows the
                        // empty view instead of the success dialog.
                        if (cancelJobsData.equals("Cancelled successfully.")) {
                            lytProgressBar.setVisibility(View.GONE);
                            cancelSuccessStatus();
                        } else {
                            rlEmptyview.setVisibility(View.VISIBLE);
                            rvYourJobs.setVisibility(View.GONE);
                            lytProgressBar.setVisibility(View.GONE);
                        }
                    } else {
                        // Any other message is treated as an expired token; the "cancel" tag makes
                        // the refresh re-send this same cancellation, once. The same answer after
                        // that is shown to the user.
                        if (refreshRetried) {
                            lytProgressBar.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            callRefreshToken("cancel");
                        }
                    }
                }else if(response.code() == Utils.RESPONSECODE_401){
                    // As in the fetch, a 401 refreshes and replays the cancellation without
                    // checking refreshRetried.
                    callRefreshToken("cancel");
                } else {
                    lytProgressBar.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
                }

            }
            @Override
            public void onFailure(Call<UpcomingCancelJobsModel> call, Throwable t) {
                Log.i("errror", "errr" + t);
                call.cancel();
                lytProgressBar.setVisibility(View.GONE);
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * The parameter names the call to retry. "Category" re-runs the job list fetch and
     * "cancel" re-sends the cancellation after the new token is saved. Any other value only saves
     * the token. A 401 from the refresh itself ends the session through showTimeOut().
     */
    private void callRefreshToken(String apiName) {
        HashMap<String, String> map = new HashMap<>();
        // The refresh sends the user id and the current, possibly expired, token.
        map.put("id", userId);
        map.put("token", userAccessToken);
        Log.e("Logout~~Refresh~~~","Refresh~~~"+map.keySet());

        APIInterface apiService =APIClient.getClient().create(APIInterface.class);
        // Both header arguments are the content-type constant; no bearer header goes with this
        // request.
        Call<RefreshTokenModel> call = apiService.doGetRefreshToken( Utils.POST_ACCEPT_CONTENT_TYPE,Utils.POST_ACCEPT_CONTENT_TYPE,map);
        call.enqueue(new Callback<RefreshTokenModel>() {
            @Override
            public void onResponse(Call<RefreshTokenModel> call, Response<RefreshTokenModel> response) {
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {

                    String accessToken = response.body().getAccessToken();
                    String token_type = response.body().getTokenType();
                    String expires_in = String.valueOf(response.body().getExpiresIn());

                    // The token must be saved before the replay, because the replayed call reads
                    // it back from spCommon.
                    savesharedpreference(accessToken, token_type, expires_in);
                    // Setting the flag before the replay makes the replay's unexpected-message
                    // branch stop instead of refreshing again.
                    refreshRetried = true;

                    if (apiName.equalsIgnoreCase("Category")) {
                        getUpcomingJobsCall();
                    }else if (apiName.equalsIgnoreCase("cancel")) {
                        cancelUpcomingJobs();
                    }
                }else if(response.code() == Utils.RESPONSECODE_401){
                    showTimeOut();
                }
            }
            @Override
            public void onFailure(Call<RefreshTokenModel> call, Throwable t) {
                call.cancel();
            }
        });

    }

    //Save token, expirytime
    private void savesharedpreference(String accessToken, String token_type, String expires_in) {
        putSpState.putString(Utils.SP_USER_ACCESSTOKEN, accessToken);
        putSpState.putString(Utils.SP_USER_TOKENTYPE, token_type);
        putSpState.putString(Utils.SP_USER_TOKENEXPTIME, expires_in);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the replay that follows sees the new token.
        putSpState.apply();
    }


    /*Your session time out*/
    public void showTimeOut() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The dialog cannot be cancelled, so OK, which wipes the session, is the only way out.
        builder.setCancelable(false);

        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.App_Font));

        BaseActivity.CustomTFSpan tfsTitle = new BaseActivity.CustomTFSpan(tf);
        SpannableString s = new SpannableString(getString(R.string.timeout_title));
        s.setSpan(tfsTitle, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        BaseActivity.CustomTFSpan tfsMsg = new BaseActivity.CustomTFSpan(tf);
        SpannableString msg = new SpannableString(getString(R.string.your_session_time_out_content));
        msg.setSpan(tfsMsg, 0, msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        BaseActivity.CustomTFSpan tfsOk= new BaseActivity.CustomTFSpan(tf);
        SpannableString ok = new SpannableString(getString(R.string.ok));
        ok.setSpan(tfsOk, 0, ok.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setMessage(msg);

        builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                clearSPmodePrivate();
            }
        });
        builder.show();
    }

    private void clearSPmodePrivate() {
        SharedPreferences.Editor editor = Objects.requireNonNull(getActivity()).getSharedPreferences(
                Utils.MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        // clear() removes every key in this preferences file, including the user id and the token,
        // not just the token.
        editor.clear();
        editor.apply();

        Intent i = new Intent(getActivity(), HomeActivity.class);
        // NEW_TASK with CLEAR_TOP, followed by finish(), restarts at HomeActivity without leaving
        // this screen's activity open.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        getActivity().finish();
    }

    /* Showsnackbar*/
    private void showSnackbar(String strMessages, String type) {
        TSnackbar snackbar = TSnackbar.make(getActivity().findViewById(android.R.id.content), strMessages, TSnackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.RED);
        View snackbarView = snackbar.getView();
        ViewGroup.LayoutParams params2 = snackbar.getView().getLayoutParams();
        params2.width = LinearLayout.LayoutParams.MATCH_PARENT;
        snackbar.setMaxWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        // Only the type "warning", ignoring case, gets a red background; any other value,
        // including an empty one, gets gray.
        if (type.equalsIgnoreCase("warning")) {
            snackbarView.setBackgroundColor(Color.RED);
        } else {
            snackbarView.setBackgroundColor(Color.GRAY);
        }

        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.App_Font));

        textView.setTextColor(Color.WHITE);
        textView.setTypeface(tf, Typeface.BOLD);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        // The text gets a top margin of 100 pixels on API 23 and above, and 50 below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            params.setMargins(0, 100, 0, 0);
        } else {
            params.setMargins(0, 50, 0, 0);
        }
        textView.setLayoutParams(params);
        snackbar.show();
    }

    /*Show status Alert*/
    public void showAlertDialogs(String strMessages) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);

        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.App_Font));
        // The same span object is applied to both the message and the button text.
        BaseActivity.CustomTFSpan tfsMsg = new BaseActivity.CustomTFSpan(tf);

        SpannableString msg = new SpannableString(strMessages); // set message
        msg.setSpan(tfsMsg, 0, msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString ok = new SpannableString(getString(R.string.ok)); // set positive button text
        ok.setSpan(tfsMsg, 0, ok.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setMessage(msg).setPositiveButton(ok, new DialogInterface.OnClickListener() {
            // OK only closes the dialog.
            public void onClick(final DialogInterface dialog, int which) {
            }
        }).show();
    }




    /*back button press*/
    public void onBackButton(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // Only Back is consumed; other keys go on as usual. Back is acted on only at ACTION_UP, so
        // one press runs backButtonFunction() once.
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

    /*back button function*/
    public void backButtonFunction() {
        // strfromJob is a static field of YourJobsFragment. Example: "" or "home" removes the
        // fragment tagged "YourJobsFragment"; any other value, such as "booking", opens
        // MainActivity with a fade and finishes this activity.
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

    /*Remove current Fragment*/
    public void removeFragment(String tag) {
        // CURRENT_TAG is cleared before the removal. The fragment removed is the one registered
        // under the given tag, which the manager looks up rather than this instance.
        Utils.CURRENT_TAG = null;
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Fragment cntFrag = fm.findFragmentByTag(tag);
        fm.beginTransaction().remove(cntFrag).commit();
    }

    @Override
    public void onSuccess(HashMap<String, Object> listdata) {

        // String.valueOf turns a missing "book_id" into the text "null", which would then be sent
        // as the booking id.
        strBookid = String.valueOf(listdata.get("book_id"));
        showCancelReasonDialog();
    }

    /**
     * Opens a dialog with a text field for the reason. Cancel closes it and sends nothing, though
     * strBookid keeps the id set by onSuccess.
     */
    public void showCancelReasonDialog() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        final LayoutInflater inflater = this.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.alertdialog_edittext, null);
        dialogBuilder.setView(dialogView);

        final EditText edtComment = dialogView.findViewById(R.id.edt_comment);

        dialogBuilder.setTitle(getString(R.string.upcomingjobs_cancel_jobs));
        dialogBuilder.setMessage("");
        dialogBuilder.setPositiveButton(getString(R.string.upcomingjobs_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The reason must be stored before cancelUpcomingJobs reads it; an empty field
                // sends an empty reason.
                strCancelReason = edtComment.getText().toString();
                cancelUpcomingJobs();
                dialog.dismiss();
            }
        });
        dialogBuilder.setNegativeButton(getString(R.string.upcomingjobs_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        AlertDialog b = dialogBuilder.create();
        b.show();

    }

    /*Cancel Jobs Success Status*/
    public void cancelSuccessStatus() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);

        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.App_Font));
        BaseActivity.CustomTFSpan tfsTitle = new BaseActivity.CustomTFSpan(tf);
        SpannableString s = new SpannableString("");
        s.setSpan(tfsTitle, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        BaseActivity.CustomTFSpan tfsMsg = new BaseActivity.CustomTFSpan(tf);
        SpannableString msg = new SpannableString("Your booking is successfully cancelled");
        msg.setSpan(tfsMsg, 0, msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        BaseActivity.CustomTFSpan tfsOK = new BaseActivity.CustomTFSpan(tf);
        SpannableString ok = new SpannableString(getString(R.string.ok));
        ok.setSpan(tfsOK, 0, ok.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setTitle(s);
        builder.setMessage(msg);
        builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                // Reloading shows the progress layout and rebuilds the list from the server's
                // answer.
                getUpcomingJobsCall();
            }

        });
        AlertDialog alert = builder.show();
        if (!alert.isShowing())
            builder.show();
        else
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
    }
}
