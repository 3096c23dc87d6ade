/*
 * Shows the credit ("money in") entries of the user's wallet transactions in a vertical
 * RecyclerView. onCreateView reads the user id from shared preferences and binds an adapter to a
 * shared list. It then starts the asynchronous wallet request and installs a back-key handler. A
 * successful response is filtered down to credit entries and appended to that list, or the empty
 * view is shown instead. A 401, or a success code with an unrecognized message, calls the token
 * refresh. The refresh stores the new token in the same preferences file and repeats the wallet
 * request, and a 401 from the refresh shows a session time-out dialog that wipes the preferences
 * and restarts at HomeActivity.
 */
package com.AC247.user.Fragments;

import static android.content.Context.MODE_PRIVATE;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.AC247.user.Activities.BaseActivity;
import com.AC247.user.Activities.HomeActivity;
import com.AC247.user.Adapters.TransactionMoneyInOutAdapter;
import com.AC247.user.Helpers.Retrofit.APIClient;
import com.AC247.user.Helpers.Retrofit.APIInterface;
import com.AC247.user.Helpers.Utils;
import com.AC247.user.Models.RefreshTokenModel;
import com.AC247.user.Models.TransactionModel;
import com.AC247.user.Models.WalletAllData;
import com.AC247.user.Models.WalletAllModel;
import com.AC247.user.R;
import com.androidadvance.topsnackbar.TSnackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class YourWalletTransMoneyInFragment extends Fragment {

    public static YourWalletTransMoneyInFragment newInstance(String param1, String param2) {
        YourWalletTransMoneyInFragment fragment = new YourWalletTransMoneyInFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public YourWalletTransMoneyInFragment() {
        // Required empty public constructor
    }

    View view;
    public String TAG = "OnPastJobsFragment";
    SharedPreferences SP_Prefs;
    String userId, userAccessToken;
    ImageButton imgbtnBack;
    /**
     * Opens the same preferences file as SP_Prefs. getWalletTransactionAllCall reads the access
     * token through it, so it sees what savesharedpreference wrote through putSpState.
     */
    SharedPreferences spCommon;
    // SP Editor
    SharedPreferences.Editor putSpState;

    RecyclerView rvPastJobs;
    RelativeLayout rlEmptyview;
    /**
     * The adapter keeps a reference to this list, so rows appear by appending here and calling
     * notifyDataSetChanged. Replacing the field with a new list would leave the adapter showing
     * the old one.
     */
    ArrayList<TransactionModel> transactionModelArray;
    TransactionMoneyInOutAdapter adapter;
    private TransactionModel listFeed;
    /**
     * Set to true just before the wallet request is repeated after a refresh, and reset to false
     * by either recognized message. While true, an unrecognized message shows only the toast and
     * starts no second refresh.
     */
    private boolean refreshRetried;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_yourwallet_moneyinout, container, false);

        // requireNonNull throws if the fragment is not attached to an activity when the view is
        // created.
        SP_Prefs = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, MODE_PRIVATE);
        userId = SP_Prefs.getString(Utils.SP_USERID, null);
        Log.e("userId~~OnGoingJobsFragment~~", String.valueOf(userId));
        // Shared Prefernces - Retrive
        spCommon = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, MODE_PRIVATE);
        // The editor is created once and reused by savesharedpreference for every token update.
        putSpState = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, MODE_PRIVATE).edit();

        rvPastJobs = (RecyclerView) view.findViewById(R.id.rv_pastjobs);
        rlEmptyview = (RelativeLayout) view.findViewById(R.id.rl_emptyview);

        // Starts empty; the adapter is bound to it before any data arrives, so the first response
        // only has to append and notify.
        transactionModelArray = new ArrayList<>();
        adapter = new TransactionMoneyInOutAdapter(getActivity(), transactionModelArray);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvPastJobs.setLayoutManager(layoutManager);
        rvPastJobs.setAdapter(adapter);

        // The request is asynchronous, so the view is returned at once and rows or the empty view
        // appear later from the callback.
        getWalletTransactionAllCall();
        onBackButton(view);
        return view;
    }

    private void getWalletTransactionAllCall() {

        // The language code comes from a separate preferences file (PREFS_NAME_CURRENCY) and falls
        // back to "en" when none is stored.
        String languageShortName = getActivity().getSharedPreferences(Utils.PREFS_NAME_CURRENCY, MODE_PRIVATE).getString(Utils.SP_LANGUAGE_SHORT_NAME, null);
        if (languageShortName == null) {
            languageShortName = "en";
        }
        // The token is read on every call rather than cached, so a request repeated after a
        // refresh sends the newly saved token.
        userAccessToken = spCommon.getString(Utils.SP_USER_ACCESSTOKEN, null);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("customer_id", userId);
        params.put("language", languageShortName);

        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        // The token goes in the Authorization-style "Bearer " form, and the customer id and
        // language go in the params map.
        Call<WalletAllModel> call1 = apiService.doWalletTransactionAll("Bearer " + userAccessToken, Utils.POST_ACCEPT_CONTENT_TYPE, params);
        call1.enqueue(new Callback<WalletAllModel>() {
            @Override
            public void onResponse(Call<WalletAllModel> call, Response<WalletAllModel> response) {
                // Stops when the fragment has been detached while the request was in flight,
                // before any view or toast is touched.
                if (getActivity() == null) return;

                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    BaseActivity.hideProgressDialog();

                    // The outcome depends on the server's message text. Any message other than
                    // this one or "No records Found." shows a toast and triggers a token refresh,
                    // once: if it comes again after the refresh, only the toast is shown.
                    if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("Transactions listed successfully.")) {
                        // Clearing the flag lets a later unrecognized message trigger a refresh
                        // again.
                        refreshRetried = false;
                        List<WalletAllData> walletAllData = response.body().getWalletAllData();

                        Log.i(TAG, "onResponse: getUpcomingJobsCall-->" + walletAllData);
                        // The list is made visible whenever the server returns any entries, even
                        // if none turn out to be credits. For example, three debit entries give a
                        // visible list with no rows.
                        if (walletAllData.size() > 0) {
                            rlEmptyview.setVisibility(View.GONE);
                            rvPastJobs.setVisibility(View.VISIBLE);
                            // keep only the credit transactions
                            for (int i = 0; i < walletAllData.size(); i++) {
                                String mType = walletAllData.get(i).getTransactionType();
                                // The match is case-sensitive and accepts exactly "credit" or
                                // "Credit"; a type such as "CREDIT" is skipped.
                                if (mType.equals("credit") || mType.equals("Credit")) {
                                    Log.e("inside credit option -- ", mType);
                                    TransactionModel transactionModel = new TransactionModel();
                                    transactionModel.setTransactionType(walletAllData.get(i).getTransactionType());
                                    // String.valueOf turns a null field into the text "null", so
                                    // missing values reach the adapter as that string.
                                    transactionModel.setTransactionAmount(String.valueOf(walletAllData.get(i).getTransactionAmount()));
                                    transactionModel.setTransactionDate(String.valueOf(walletAllData.get(i).getTransactionDate()));
                                    transactionModel.setTransactionNotes(String.valueOf(walletAllData.get(i).getTransactionNotes()));
                                    transactionModel.setTransactionNotesAr(String.valueOf(walletAllData.get(i).getTransactionNotesAr()));
                                    transactionModel.setTransactionMode(String.valueOf(walletAllData.get(i).getTransactionMode()));
                                    // i is the index in the unfiltered server list, so a row is
                                    // marked selected only when the first server entry is itself a
                                    // credit. For [debit, credit], no row is selected.
                                    if (i == 0) {
                                        transactionModel.setIsSelected(true);
                                    } else {
                                        transactionModel.setIsSelected(false);
                                    }
                                    transactionModelArray.add(transactionModel);
                                }

                            } // end of for

                            // One notify after the loop covers every row appended in it.
                            adapter.notifyDataSetChanged();
                            BaseActivity.hideProgressDialog();
                        } else {
                            rlEmptyview.setVisibility(View.VISIBLE);
                            rvPastJobs.setVisibility(View.GONE);
                        }
                    } else if (response.body().getMessage().equalsIgnoreCase("No records Found.")) {
                        refreshRetried = false;
                        rlEmptyview.setVisibility(View.VISIBLE);
                        rvPastJobs.setVisibility(View.GONE);
                    } else {

                        Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
                        // callRefreshToken
                        if (!refreshRetried) {
                            // "Category" is the only name callRefreshToken acts on to repeat this
                            // request after a successful refresh.
                            callRefreshToken("Category");
                        }
                    }

                } else if (response.code() == Utils.RESPONSECODE_401) {

                    // callRefreshToken
                    callRefreshToken("Category");
                }

            }

            @Override
            public void onFailure(Call<WalletAllModel> call, Throwable t) {
                // Log error here since request failed
                Log.i("errror", "errr" + t);
                // After a network failure no refresh is attempted; the user only sees a toast if
                // the fragment is still attached.
                call.cancel();
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * apiName chooses which request to repeat once the new token is stored; any name other than
     * "Category" only saves the token.
     */
    private void callRefreshToken(String apiName) {
        HashMap<String, String> params = new HashMap<String, String>();

        // The refresh request sends the user id and the current, possibly expired, token as
        // form fields.
        params.put("id", userId);
        params.put("token", userAccessToken);
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        // The same content-type constant is passed for both header arguments; the body carries the
        // id and the old token as form fields.
        Call<RefreshTokenModel> call = apiService.doGetRefreshToken(Utils.POST_ACCEPT_CONTENT_TYPE, Utils.POST_ACCEPT_CONTENT_TYPE, params);

        call.enqueue(new Callback<RefreshTokenModel>() {
            @Override
            public void onResponse(Call<RefreshTokenModel> call, Response<RefreshTokenModel> response) {

                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    // getting data from response and store in SP
                    String accessToken = response.body().getAccessToken();
                    String accessToken_TokenType = response.body().getTokenType();
                    String accessToken_ExpiresIn = String.valueOf(response.body().getExpiresIn());

                    // The token is saved before the detach check, so a refreshed token is kept
                    // even if the fragment is gone by the time the reply arrives.
                    savesharedpreference(accessToken, accessToken_TokenType, accessToken_ExpiresIn);
                    if (getActivity() == null) return;

                    if (apiName.equalsIgnoreCase("Category")) {
                        // Set before the repeat so that an unrecognized message on the repeated
                        // response does not start another refresh.
                        refreshRetried = true;
                        getWalletTransactionAllCall();
                    }

                } else if (response.code() == Utils.RESPONSECODE_401) {

                    if (getActivity() == null) return;
                    // A 401 from the refresh endpoint means the session cannot be renewed. Other
                    // status codes here, and failures in onFailure, end silently.
                    showTimeOut();
                }

            }

            @Override
            public void onFailure(Call<RefreshTokenModel> call, Throwable t) {
                call.cancel();
            }
        });


    }

    /**
     * Stores the token, its type and its expiry as strings; apply writes to disk asynchronously,
     * but later reads in this process see the new values at once.
     */
    private void savesharedpreference(String accessToken, String accesstokenTokentype, String accessToken_ExpireTime) {

        putSpState.putString(Utils.SP_USER_ACCESSTOKEN, accessToken);
        putSpState.putString(Utils.SP_USER_TOKENTYPE, accesstokenTokentype);
        putSpState.putString(Utils.SP_USER_TOKENEXPTIME, accessToken_ExpireTime);
        putSpState.apply();
    }

    /**
     * @purpose : time out alert
     */
    public void showTimeOut() {

        // The dialog cannot be dismissed by back or an outside tap, so the user has to press OK,
        // which signs them out.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.App_Font));
        BaseActivity.CustomTFSpan sRobotoTypefaceSpan = new BaseActivity.CustomTFSpan(font);
        // Message
        SpannableString message = new SpannableString(getString(R.string.timeout_title));
        // Each span covers the whole string, so the app font from assets applies to every
        // character of the text.
        message.setSpan(sRobotoTypefaceSpan, 0, message.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        SpannableString message1 = new SpannableString(getString(R.string.your_session_time_out_content));
        message1.setSpan(sRobotoTypefaceSpan, 0, message1.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        SpannableString positivebtn = new SpannableString(getString(R.string.ok));
        positivebtn.setSpan(sRobotoTypefaceSpan, 0, positivebtn.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setMessage(message1);
        builder.setPositiveButton(positivebtn, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Clear SP All Values
                        clearSPmodePrivate();

                    }
                }
        );
        builder.show();

    }

    /**
     * Clears every key in the MY_PREFS_NAME file, including the user id and tokens, not only the
     * token entries.
     */
    private void clearSPmodePrivate() {
        SharedPreferences.Editor editor = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
        // NEW_TASK with CLEAR_TOP, plus finishing the current activity, leaves HomeActivity as the
        // screen the user returns to after signing out.
        Intent signoutIntent = new Intent(getActivity(), HomeActivity.class);
        signoutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        signoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(signoutIntent);
        getActivity().finish();
    }


    /**
     * Common method to show TSnackbar
     */

    private void showSnackbar(String message, String status) {

        // Anchored to the activity's content view rather than this fragment's view, so it spans
        // the whole screen.
        TSnackbar snackbar = TSnackbar.make(getActivity().findViewById(android.R.id.content), message, TSnackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.RED);
        View snackbarView = snackbar.getView();

        snackbar.getView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        snackbar.setMaxWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // "warning" in any letter case gives a red background; every other status gives gray.
        if (status.equalsIgnoreCase("warning")) {
            snackbarView.setBackgroundColor(Color.RED);
        } else {
            snackbarView.setBackgroundColor(Color.GRAY);
        }
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);

        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.App_Font));
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(font, Typeface.BOLD);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams paramsTxt = new LinearLayout.LayoutParams(
                layoutParams);

        // setMargins takes pixels, so the text is pushed down 100 px on API 23 and above and 50 px
        // below it.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            paramsTxt.setMargins(0, 100, 0, 0);
        } else {
            paramsTxt.setMargins(0, 50, 0, 0);
        }
        textView.setLayoutParams(paramsTxt);

        snackbar.show();

    }

    /**
     * Shows a single-button alert
     */
    public void showAlertDialogs(String message) {

        // A general single-button alert whose OK button only dismisses it; like showTimeOut, it
        // applies the app font through a span.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.App_Font));
        BaseActivity.CustomTFSpan sRobotoTypefaceSpan = new BaseActivity.CustomTFSpan(font);
        // Message
        SpannableString message1 = new SpannableString(message);
        message1.setSpan(sRobotoTypefaceSpan, 0, message1.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        SpannableString positivebtn = new SpannableString(getString(R.string.ok));
        positivebtn.setSpan(sRobotoTypefaceSpan, 0, positivebtn.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setMessage(message1).setPositiveButton(positivebtn, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .show();
    }


    public void onBackButton(View view) {
        // The view must be focusable and focused to receive key events at all; otherwise the
        // listener never sees the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    backButtonFunction();
                }
                // Only the back key is consumed; other keys go on as usual. Back acts only on
                // ACTION_UP, so a single press navigates once rather than on both down and up.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    /**
     * back
     */

    public void backButtonFunction() {

        Utils.switchContent(R.id.frame_mainactivity, "MyWalletFragment", Objects.requireNonNull(getActivity()), null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);

    }


    // removes the fragment with the given tag
    public void removeFragment(String id) {
        // Clears the shared current tag before the removal, so nothing reading Utils.CURRENT_TAG
        // still finds the removed fragment's tag.
        Utils.CURRENT_TAG = null;
        FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
        Fragment mFrag = mFragmentManager.findFragmentByTag(id);
        // commit schedules the removal asynchronously; it is not done when this method returns.
        mFragmentManager.beginTransaction().remove(mFrag).commit();
    }

}
