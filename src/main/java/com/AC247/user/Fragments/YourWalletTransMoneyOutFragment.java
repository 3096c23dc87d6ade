/*
 * Shows the signed-in customer's outgoing wallet transactions in a vertical list. On view creation
 * it reads the user id from shared preferences, binds an adapter to a list it owns, and posts one
 * wallet-transactions request with a bearer token and a language code. The callback keeps only
 * debit rows and switches between the list and an empty view. A 401 or an unknown message starts a
 * token refresh that saves the new token and repeats the request, and a flag limits this to one
 * retry. A 401 from the refresh itself shows a session-timeout dialog, which wipes preferences and
 * reopens the home screen, and the back key returns to the wallet screen.
 */
package com.AC247.user.Fragments;

import android.annotation.SuppressLint;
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
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.Context.MODE_PRIVATE;

public class YourWalletTransMoneyOutFragment extends Fragment {
    View view;
    String userId, userAccessToken;
    SharedPreferences SP_Prefs;
    ImageButton imgbtnBack;
    private TransactionModel listFeed;
    ArrayList<TransactionModel> transactionModelArray;
    SharedPreferences spCommon;
    SharedPreferences.Editor putSpState;
    public String TAG = "OnPastJobsFragment";
    /**
     * Starts false. It is set just before the request is repeated after a successful token
     * refresh, and cleared when either known success message arrives. While it is set, a further
     * 401 or unknown message shows a toast instead of starting another refresh, so each run of
     * failures triggers at most one refresh.
     */
    private boolean refreshRetried;

    RecyclerView rvPastJobs;
    TransactionMoneyInOutAdapter adapter;
    RelativeLayout rlEmptyview;

    public static YourWalletTransMoneyOutFragment newInstance(String param1, String param2) {
        YourWalletTransMoneyOutFragment fragment = new YourWalletTransMoneyOutFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_yourwallet_moneyinout, container, false);
        // The user id is read once per view creation, and every later request and refresh in this
        // fragment reuses it; a missing key leaves it null.
        SP_Prefs = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME,
                MODE_PRIVATE);
        userId = SP_Prefs.getString(Utils.SP_USERID, null);
        Log.e("userId~~OnGoingJobsFragment~~", String.valueOf(userId));

        // spCommon and putSpState point at the same preferences file, so a token written through
        // putSpState by a refresh is what spCommon returns on the next request.
        spCommon = Objects.requireNonNull(getActivity())
                .getSharedPreferences(Utils.MY_PREFS_NAME, MODE_PRIVATE);
        putSpState = (Objects.requireNonNull(getActivity())
                .getSharedPreferences(Utils.MY_PREFS_NAME, MODE_PRIVATE)).edit();

        rvPastJobs = view.findViewById(R.id.rv_pastjobs);
        rlEmptyview = view.findViewById(R.id.rl_emptyview);

        // The list is created fresh for each view, so it starts empty; the adapter is given this
        // list and is told about appended rows through notifyDataSetChanged.
        transactionModelArray = new ArrayList<>();
        adapter = new TransactionMoneyInOutAdapter(getActivity(), transactionModelArray);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) layoutManager).setOrientation(RecyclerView.VERTICAL);
        rvPastJobs.setLayoutManager(layoutManager);
        rvPastJobs.setAdapter(adapter);
        // The request starts only after the adapter and layout manager are wired, so the callback
        // finds the list and views ready.
        getWalletTransactionAllCall();

        onBackButton(view);
        return view;
    }

    private void getWalletTransactionAllCall() {
        // The language comes from a separate preferences file, and the request falls back to "en"
        // when no short name is stored there.
        SharedPreferences prefs = getActivity().getSharedPreferences(Utils.PREFS_NAME_CURRENCY, MODE_PRIVATE);
        String short_lang_name = prefs.getString(Utils.SP_LANGUAGE_SHORT_NAME, null);
        if (short_lang_name == null) {
            short_lang_name = "en";
        }
        // The token is re-read on every call rather than kept from onCreateView, which is what
        // lets the repeat after a refresh send the new token.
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
                // The response may arrive after the fragment has left its activity, and returning
                // here keeps the callback from touching views or showing toasts then.
                if (getActivity() == null) return;
                // Only 200 and 201 parse the body, and 401 goes to a refresh, once: if it comes
                // again after the refresh, a toast is shown instead. Any other code leaves the
                // screen unchanged.
                if (response.code() == Utils.RESPONSECODE_200 ||
                        response.code() == Utils.RESPONSECODE_201) {
                    BaseActivity.hideProgressDialog();
                    // The branch depends on the server's exact message text, compared ignoring
                    // case. Any other wording falls to the last branch, which shows a toast and
                    // refreshes, unless it comes again after a refresh.
                    if (response.body().getMessage().equalsIgnoreCase("Transactions listed successfully.")) {
                        refreshRetried = false;

                        List<WalletAllData> walletAllData = response.body().getWalletAllData();
                        Log.i(TAG, "onResponse: getUpcomingJobsCall-->" + walletAllData);

                        if (walletAllData.size() > 0) {
                            rlEmptyview.setVisibility(View.GONE);
                            rvPastJobs.setVisibility(View.VISIBLE);
                            // Rows are appended in server order without clearing the list first.
                            for (int i = 0; i < walletAllData.size(); i++) {   //only debit
                                String check = walletAllData.get(i).getTransactionType();
                                // Only the exact spellings "debit" and "Debit" match, so "DEBIT"
                                // or a credit row is skipped; a null type would throw at this
                                // call.
                                if (check.equals("debit") || check.equals("Debit")) {
                                    Log.e("inside debit option -- ", check);

                                    TransactionModel transactionModel = new TransactionModel();
                                    transactionModel.setTransactionType(walletAllData.get(i).getTransactionType());
                                    transactionModel.setTransactionAmount(String.valueOf(walletAllData.get(i).getTransactionAmount()));
                                    transactionModel.setTransactionDate(String.valueOf(walletAllData.get(i).getTransactionDate()));
                                    transactionModel.setTransactionNotes(String.valueOf(walletAllData.get(i).getTransactionNotes()));
                                    transactionModel.setTransactionNotesAr(String.valueOf(walletAllData.get(i).getTransactionNotesAr()));
                                    transactionModel.setTransactionMode(String.valueOf(walletAllData.get(i).getTransactionMode()));
                                    // i counts positions in the full server list, not the filtered
                                    // one, so only a debit at server index 0 is marked selected.
                                    // For example, types [credit, debit, debit] give two rows with
                                    // neither selected, while [debit, credit, debit] give two rows
                                    // with the first one selected.
                                    if (i == 0) {
                                        transactionModel.setIsSelected(true);
                                    } else {
                                        transactionModel.setIsSelected(false);
                                    }
                                    transactionModelArray.add(transactionModel);
                                }
                            }
                            // One notify after the loop redraws all appended rows at once.
                            adapter.notifyDataSetChanged();

                            BaseActivity.hideProgressDialog();
                        } else {
                            rlEmptyview.setVisibility(View.VISIBLE);
                            rvPastJobs.setVisibility(View.GONE);
                        }
                    } else if (response.body().getMessage().equalsIgnoreCase("No records Found.")) {
                        // This message clears the retry flag as a success does, but it shows the
                        // empty view without reading the list.
                        refreshRetried = false;

                        rlEmptyview.setVisibility(View.VISIBLE);
                        rvPastJobs.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
                        if (!refreshRetried) {
                            // "Category" is the only value for which callRefreshToken repeats this
                            // request after saving the token.
                            callRefreshToken("Category");
                        }
                    }
                } else if (response.code() == Utils.RESPONSECODE_401) {
                    if (refreshRetried) {
                        Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
                    } else {
                        callRefreshToken("Category");
                    }
                }
            }

            @Override
            public void onFailure(Call<WalletAllModel> call, Throwable t) {
                // The failure is logged and the call cancelled before the detach check, so these
                // steps still run after the fragment has left its activity.
                Log.i("errror", "errr" + t);
                call.cancel();
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts the user id and the current access token to the refresh endpoint. On 200 or 201 it
     * saves the new token, type and expiry, and when data is "Category" (case ignored) it sets the
     * flag and repeats the wallet request; any other data value only saves. A 401 shows the
     * timeout dialog, while other codes and network failures do nothing more and leave the screen
     * as it was.
     */
    private void callRefreshToken(final String data) {
        Map<String, String> paramsRefresh = new HashMap<>();
        // userAccessToken holds the value read by the last wallet request, which is the token that
        // just failed.
        paramsRefresh.put("id", userId);
        paramsRefresh.put("token", userAccessToken);

        Log.e("Logout~~Refresh~~~", "Refresh~~~" + userId);

        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<RefreshTokenModel> call = apiInterface.doGetRefreshToken(
                Utils.POST_ACCEPT_CONTENT_TYPE, Utils.POST_ACCEPT_CONTENT_TYPE, paramsRefresh);
        call.enqueue(new Callback<RefreshTokenModel>() {
            @Override
            public void onResponse(Call<RefreshTokenModel> call, Response<RefreshTokenModel> response) {
                if (response.code() == Utils.RESPONSECODE_200
                        || response.code() == Utils.RESPONSECODE_201) {

                    String accessToken = response.body().getAccessToken();
                    String tokenType = response.body().getTokenType();
                    String expiresIn = String.valueOf(response.body().getExpiresIn());
                    // The token is saved before the detach check, so the new value is stored even
                    // when the fragment is gone and the repeat is skipped.
                    savesharedpreference(accessToken, tokenType, expiresIn);
                    if (getActivity() == null) return;
                    if (data.equalsIgnoreCase("Category")) {
                        // The flag is set before the repeat, so a second 401 or unknown message
                        // from the repeated request shows a toast instead of refreshing again.
                        refreshRetried = true;
                        getWalletTransactionAllCall();
                    }

                } else if (response.code() == Utils.RESPONSECODE_401) {
                    if (getActivity() == null) return;
                    showTimeOut();
                }
            }

            @Override
            public void onFailure(Call<RefreshTokenModel> call, Throwable t) {
                call.cancel();
            }
        });
    }

    private void savesharedpreference(String accessToken, String tokenType, String expiresIn) {

        // apply updates the in-memory preferences at once and writes to disk later, so the
        // repeated request reads the new SP_USER_ACCESSTOKEN right away.
        putSpState.putString(Utils.SP_USER_ACCESSTOKEN, accessToken);
        putSpState.putString(Utils.SP_USER_TOKENTYPE, tokenType);
        putSpState.putString(Utils.SP_USER_TOKENEXPTIME, expiresIn);
        putSpState.apply();
    }

    /**
     * Builds a dialog that back presses and outside taps cannot dismiss. Its only button logs the
     * user out through clearSPmodePrivate. Each string gets the app font through a span that
     * covers its full length.
     */
    public void showTimeOut() {

        AlertDialog.Builder builder = new AlertDialog.Builder(
                Objects.requireNonNull(getActivity()), R.style.AppCompatAlertDialogStyle);

        builder.setCancelable(false);
        Typeface robotoMedium = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.App_Font));
        BaseActivity.CustomTFSpan robotoTypeface = new BaseActivity.CustomTFSpan(robotoMedium);

        SpannableString Title = new SpannableString(getString(R.string.timeout_title));
        Title.setSpan(robotoTypeface, 0, Title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString Content = new SpannableString(getString(R.string.your_session_time_out_content));
        Content.setSpan(robotoTypeface, 0, Content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString Ok = new SpannableString(getString(R.string.ok));
        Ok.setSpan(robotoTypeface, 0, Ok.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setMessage(Content);

        builder.setPositiveButton(Ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                clearSPmodePrivate();
            }
        });
        builder.show();
    }

    /**
     * Clears every key in the main preferences file, including the user id and tokens this
     * fragment reads. It then opens HomeActivity with NEW_TASK and CLEAR_TOP and finishes the
     * current activity.
     */
    private void clearSPmodePrivate() {
        SharedPreferences.Editor editor = Objects.requireNonNull(getActivity())
                .getSharedPreferences
                        (Utils.MY_PREFS_NAME, MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }

    private void showSnackbar(String data, String checkValue) {

        TSnackbar snackbar = TSnackbar.make(Objects.requireNonNull(getActivity()).findViewById(android.R.id.content), data, TSnackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.RED);
        View snackbarView = snackbar.getView();
        ViewGroup.LayoutParams layoutParams = snackbar.getView().getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        snackbar.setMaxWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        if (checkValue.equalsIgnoreCase("warning"))
            snackbarView.setBackgroundColor(Color.RED);
        else
            snackbarView.setBackgroundColor(Color.GRAY);
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        Typeface robotoMedium = Typeface.createFromAsset(getActivity().getAssets(),
                getString(R.string.App_Font));
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(robotoMedium, Typeface.BOLD);

        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(textViewParams);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ll.setMargins(0, 100, 0, 0);
        } else {
            ll.setMargins(0, 50, 0, 0);
        }
        textView.setLayoutParams(ll);

        snackbar.show();
    }

    public void showAlertDialogs(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(
                Objects.requireNonNull(getActivity()), R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);
        Typeface robotoMedium = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.App_Font));
        BaseActivity.CustomTFSpan robotoTypeface = new BaseActivity.CustomTFSpan(robotoMedium);

        SpannableString dialogMsg = new SpannableString(message);
        dialogMsg.setSpan(robotoTypeface, 0, dialogMsg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString Ok = new SpannableString(getString(R.string.ok));
        Ok.setSpan(robotoTypeface, 0, Ok.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setMessage(dialogMsg).setPositiveButton(Ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    /**
     * The root view must be focusable and focused to receive key events. Only the back key is
     * consumed here; other keys go on as usual. Back acts on key-up only, so one press triggers
     * it once.
     */
    public void onBackButton(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    backButtonFunction();
                }
                // Returning true for both key-down and key-up of back stops the event from
                // reaching the activity's own back handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    public void backButtonFunction() {
        // Hands the frame_mainactivity container and the "MyWalletFragment" tag to
        // Utils.switchContent with a slide animation; requireNonNull throws if the fragment has no
        // activity at that moment.
        Utils.switchContent(R.id.frame_mainactivity, "MyWalletFragment", Objects.requireNonNull(getActivity()), null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
    }

    public void removeFragment(String tag) {
        Utils.CURRENT_TAG = null;
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        fragmentManager.beginTransaction().remove(fragment).commit();
    }
}
