/*
 * Fetches the wallet transactions, using the user id and language from shared preferences and a
 * bearer token. The rows go into a RecyclerView whose adapter shares the walletAllDataArray list.
 * A reply is split first by HTTP code and then by its message text: the success text fills the
 * list, "No records Found." shows the empty view, and any other message refreshes the token. A
 * successful refresh stores the new token and runs the fetch again; a 401 from the refresh opens
 * the session time-out dialog. The hardware back key goes to MyWalletFragment.
 */
package com.AC247.user.Fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.AC247.user.Activities.BaseActivity;
import com.AC247.user.Activities.HomeActivity;
import com.AC247.user.Adapters.TransactionAllAdapter;
import com.AC247.user.Helpers.Retrofit.APIClient;
import com.AC247.user.Helpers.Retrofit.APIInterface;
import com.AC247.user.Helpers.Utils;
import com.AC247.user.Models.RefreshTokenModel;
import com.AC247.user.Models.WalletAllData;
import com.AC247.user.Models.WalletAllModel;
import com.AC247.user.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.Context.MODE_PRIVATE;

/**
 * Shows every row of the user's wallet transaction list (credits and debits). It fetches once when
 * the view is created. A 401 reply, or a 200/201 reply with an unrecognised message, triggers a
 * token refresh and then fetches again.
 */
public class YourWalletTransAllFragment extends Fragment {
    View view;
    /**
     * userAccessToken is read again from preferences before every fetch, so a retry uses the token
     * that callRefreshToken has just saved.
     */
    String userId, userAccessToken;
    SharedPreferences spCommon;
    SharedPreferences.Editor putSpState;
    public String TAG = "YourWalletTransAllFragment";

    RecyclerView rvPastJobs;
    TransactionAllAdapter adapter;
    RelativeLayout rlEmptyview;
    List<WalletAllData> walletAllDataArray;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_yourwallet_moneyinout, container, false);
        spCommon = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, MODE_PRIVATE);
        // One editor is kept for the fragment's life; callRefreshToken writes the new token
        // through it.
        putSpState = spCommon.edit();
        // userId is null if it was never saved; it is sent as it is.
        userId = spCommon.getString(Utils.SP_USERID, null);

        rvPastJobs = view.findViewById(R.id.rv_pastjobs);
        rlEmptyview = view.findViewById(R.id.rl_emptyview);

        walletAllDataArray = new ArrayList<>();
        // The adapter is given this same list object, and the callback refills it in place rather
        // than replacing it; that is how notifyDataSetChanged shows the new rows.
        adapter = new TransactionAllAdapter(getActivity(), walletAllDataArray);
        rvPastJobs.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        rvPastJobs.setAdapter(adapter);
        getWalletTransactionAllCall();

        onBackButton(view);
        return view;
    }

    private void getWalletTransactionAllCall() {
        String short_lang_name = getActivity().getSharedPreferences(Utils.PREFS_NAME_CURRENCY, MODE_PRIVATE)
                .getString(Utils.SP_LANGUAGE_SHORT_NAME, null);
        // With no saved language the request falls back to "en".
        if (short_lang_name == null) {
            short_lang_name = "en";
        }
        // The token is read at call time rather than in onCreateView, so a refresh between calls
        // takes effect.
        userAccessToken = spCommon.getString(Utils.SP_USER_ACCESSTOKEN, null);
        Map<String, String> paramsAll = new HashMap<>();
        paramsAll.put("customer_id", userId);
        paramsAll.put("language", short_lang_name);
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<WalletAllModel> call = apiInterface.doWalletTransactionAll("Bearer " + userAccessToken,
                Utils.POST_ACCEPT_CONTENT_TYPE, paramsAll);
        call.enqueue(new Callback<WalletAllModel>() {
            @Override
            public void onResponse(Call<WalletAllModel> call, Response<WalletAllModel> response) {
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    BaseActivity.hideProgressDialog();
                    if (response.body().getMessage().equalsIgnoreCase("Transactions listed successfully.")) {
                        List<WalletAllData> walletAllData = response.body().getWalletAllData();
                        // Zero rows under the success message are shown the same way as "No
                        // records Found.": the empty view is shown and the list hidden. Rows from
                        // an earlier load stay in walletAllDataArray.
                        if (walletAllData.size() > 0) {
                            rlEmptyview.setVisibility(View.GONE);
                            rvPastJobs.setVisibility(View.VISIBLE);
                            // Clearing before addAll makes a repeat fetch after a refresh replace
                            // the rows instead of appending to them.
                            walletAllDataArray.clear();
                            walletAllDataArray.addAll(walletAllData);
                            adapter.notifyDataSetChanged();
                        } else {
                            rlEmptyview.setVisibility(View.VISIBLE);
                            rvPastJobs.setVisibility(View.GONE);
                        }
                    } else if (response.body().getMessage().equalsIgnoreCase("No records Found.")) {
                        rlEmptyview.setVisibility(View.VISIBLE);
                        rvPastJobs.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
                        // "Category" is the tag that callRefreshToken checks to decide whether to
                        // run this fetch again once it has a new token.
                        callRefreshToken("Category");
                    }
                } else if (response.code() == Utils.RESPONSECODE_401) {
                    // A 401 goes straight to the refresh without a toast; any status code other
                    // than 200, 201 or 401 is ignored, and the screen keeps its current state.
                    callRefreshToken("Category");
                }
            }

            @Override
            public void onFailure(Call<WalletAllModel> call, Throwable t) {
                Log.i(TAG, "errr" + t);
                call.cancel();
                Toast.makeText(getActivity(), "please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * data names what to repeat after a successful refresh; only "Category" (compared without
     * case) runs getWalletTransactionAllCall again.
     */
    private void callRefreshToken(final String data) {
        Map<String, String> paramsRefresh = new HashMap<>();
        paramsRefresh.put("id", userId);
        // The current, possibly expired, token is sent along with the user id to get a new one.
        paramsRefresh.put("token", userAccessToken);
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<RefreshTokenModel> call = apiInterface.doGetRefreshToken(
                Utils.POST_ACCEPT_CONTENT_TYPE, Utils.POST_ACCEPT_CONTENT_TYPE, paramsRefresh);
        call.enqueue(new Callback<RefreshTokenModel>() {
            @Override
            public void onResponse(Call<RefreshTokenModel> call, Response<RefreshTokenModel> response) {
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    // The new access token, token type and expiry (getExpiresIn as a string) are
                    // written together and saved with a single apply.
                    putSpState.putString(Utils.SP_USER_ACCESSTOKEN, response.body().getAccessToken());
                    putSpState.putString(Utils.SP_USER_TOKENTYPE, response.body().getTokenType());
                    putSpState.putString(Utils.SP_USER_TOKENEXPTIME, String.valueOf(response.body().getExpiresIn()));
                    putSpState.apply();
                    if (data.equalsIgnoreCase("Category"))
                        getWalletTransactionAllCall();
                } else if (response.code() == Utils.RESPONSECODE_401) {
                    // A 401 from the refresh ends in the time-out dialog; other status codes do
                    // nothing.
                    showTimeOut();
                }
            }

            @Override
            public void onFailure(Call<RefreshTokenModel> call, Throwable t) {
                // A failed refresh is not retried and shows no message.
                call.cancel();
            }
        });
    }

    /** Not cancellable; OK clears the session and opens HomeActivity. */
    public void showTimeOut() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                Objects.requireNonNull(getActivity()), R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);
        // A single span built from the App_Font asset is applied over the whole of both the
        // message and the button text.
        Typeface robotoMedium = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.App_Font));
        BaseActivity.CustomTFSpan robotoTypeface = new BaseActivity.CustomTFSpan(robotoMedium);
        SpannableString Content = new SpannableString(getString(R.string.your_session_time_out_content));
        Content.setSpan(robotoTypeface, 0, Content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString Ok = new SpannableString(getString(R.string.ok));
        Ok.setSpan(robotoTypeface, 0, Ok.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setMessage(Content);
        builder.setPositiveButton(Ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Clears every key in the MY_PREFS_NAME file, including the user id and tokens;
                // the language stored in PREFS_NAME_CURRENCY is a separate file and is kept.
                spCommon.edit().clear().apply();
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP set, HomeActivity opens and this activity then
                // finishes, so the user cannot go back into the expired session.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().finish();
            }
        });
        builder.show();
    }

    public void onBackButton(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    backButtonFunction();
                }
                // True for both the down and the up event of the back key, so only this listener
                // handles back.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    public void backButtonFunction() {
        // Back swaps the main container to the fragment tagged "MyWalletFragment" using the slide
        // animation.
        Utils.switchContent(R.id.frame_mainactivity, "MyWalletFragment", Objects.requireNonNull(getActivity()), null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
    }
}
