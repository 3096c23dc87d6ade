/*
 * Lets a user top up their wallet by card. It takes the recharge amount from the fragment
 * arguments and the user id, access token and publishable key from shared preferences. When Pay is
 * tapped, it turns the card in the input widget into a Stripe token, then posts the token and
 * amount to the wallet-update API. On success it saves the new balance locally and in Firebase and
 * switches to MyWalletFragment. On a 401 it refreshes the access token and repeats the wallet
 * call; if that refresh also gets a 401, a timeout dialog logs the user out. The pay button stays
 * disabled while a payment is in flight, and each outcome of the wallet call turns it back on.
 */
package com.AC247.user.Fragments;

import android.app.AlertDialog;
import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.AC247.user.Activities.BaseActivity;
import com.AC247.user.Activities.HomeActivity;
import com.AC247.user.Activities.MainActivity;
import com.AC247.user.CustomViews.CustomButton;
import com.AC247.user.Helpers.Creditcard.fields.CreditCardModule;
import com.AC247.user.Helpers.DecimalUtils;
import com.AC247.user.Helpers.Retrofit.APIClient;
import com.AC247.user.Helpers.Retrofit.APIInterface;
import com.AC247.user.Helpers.Utils;
import com.AC247.user.Models.AppSettingWebModel;
import com.AC247.user.Models.RefreshTokenModel;
import com.AC247.user.Models.WalletAddMoneyModel;
import com.AC247.user.R;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.stripe.android.view.CardInputWidget;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StripePaymentFragment extends Fragment {


    /**
     * Session values read in onCreateView; userAccessToken is read again before each wallet call
     * so that a refreshed token is used.
     */
    String userAccessToken, userId;
    String strWalletRechargeAmt, strWalletPage,message,status;
    /**
     * Publishable key handed to Stripe on each token request; callAppSettings may replace it
     * asynchronously.
     */
    String STRIPE_PUBLISHKEY;
    String stripeKey,stripeTokenID;
    ImageButton imgbtnBack;
    ImageView backButton;
    private String TAG="StripePaymentFragment";
    /**
     * Reader and editor over the same MY_PREFS_NAME file; the editor also stores the refreshed
     * token, the wallet amount and the fetched key.
     */
    SharedPreferences getUpdateStripeWallet;
    SharedPreferences.Editor putUpdateStripeWallet;


    CustomButton btnPayStripe;
    CreditCardModule creditCardModule;
    /**
     * Stripe widget whose getCard() supplies the card; it returns null for incomplete or invalid
     * input, which stripePayment checks.
     */
    CardInputWidget creditCardModuleStripe;

    private int STRIPE_REQUEST_CODE = 5;

    Card cardToSave;
    String creditCardNumber, creditCardMonth, creditCardYear, creditCardCvv;


    public StripePaymentFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are optional; without them the amount and page stay null.
        if (getArguments() != null) {
            strWalletRechargeAmt = getArguments().getString(Utils.B_WALLET_RECHARGE_AMOUNT);
            strWalletPage = getArguments().getString(Utils.B_WALLET_PAGE);
            Log.e(TAG, "Recharge Amount & page: " +strWalletRechargeAmt+" "+strWalletPage);
        }

    }

    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_stripe_payment, container, false);

        putUpdateStripeWallet = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE).edit();

        getUpdateStripeWallet = getActivity().getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE);
        userId = getUpdateStripeWallet.getString(Utils.SP_USERID, null);
        userAccessToken = getUpdateStripeWallet.getString(Utils.SP_USER_ACCESSTOKEN, null);
        // May be null before any settings fetch has stored it; initView then substitutes the
        // bundled key.
        STRIPE_PUBLISHKEY = getUpdateStripeWallet.getString(Utils.SP_COMMON_STRIPE_PUBLISH_KEY, null);
        Log.e("userId~~StripePaymentFragment~~", String.valueOf(userId));


        // initView must run after the preference reads because it tests STRIPE_PUBLISHKEY.
        initView(view);
        onBackButton(view);
        return view;
    }


    void initView(View view) {
        imgbtnBack = view.findViewById(R.id.imgbtn_back);
        imgbtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backButtonFunction();
            }
        });

        // No stored key yet: fall back to the bundled live key and fetch the keys from the app settings
        if (STRIPE_PUBLISHKEY==null) {
            STRIPE_PUBLISHKEY = Utils.com_stripe_publishable_key_live;
            // The fetch is asynchronous, so a payment made before it returns uses the bundled key;
            // a later 200/201 response overwrites both the field and the stored key.
            callAppSettings();
        }


        creditCardModule = view.findViewById(R.id.credit_card_module);
        creditCardModuleStripe = view.findViewById(R.id.credit_card_module_stripe);

        btnPayStripe = view.findViewById(R.id.pay_button);
        btnPayStripe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling first stops a second tap from starting another tokenisation while this
                // one is pending; every failure path below enables it again.
                callClickAction(btnPayStripe, false);
                stripePayment();

            }
        });

    }


    /**
     * Sets enabled, focusable and clickable together, so false makes the view fully inert and true
     * restores it.
     */
    private void callClickAction(View view, Boolean status) {
        view.setEnabled(status);
        view.setFocusableInTouchMode(status);
        view.setFocusable(status);
        view.setClickable(status);
    }



    /**
     * First payment step: show progress, read the card and request a token; only a successful
     * token leads on to callWalletupdatewithStripe, which makes the server call.
     */
    private void stripePayment() {
        BaseActivity.showProgressDialog(getActivity());

        cardToSave = creditCardModuleStripe.getCard();
        // Null means no complete, valid card, so the dialog and button are restored before
        // returning.
        if (cardToSave == null) {
            BaseActivity.hideProgressDialog();
            Toast.makeText(getActivity(), R.string.invalid_card_details, Toast.LENGTH_SHORT).show();
            callClickAction(btnPayStripe, true);
            return;
        }
        Context c = Objects.requireNonNull(getActivity());

        Stripe stripe = new Stripe(c);
        stripe.createToken(
                cardToSave,
                STRIPE_PUBLISHKEY,
                new TokenCallback() {
                    @Override
                    public void onSuccess(Token token) {
                        // Kept in a field so that the wallet call, and its repeat after a token
                        // refresh, send the same token id.
                        stripeTokenID = token.getId();
                        Log.e("TokenID==>", token.getId());

                        BaseActivity.hideProgressDialog();
                        // The dialog is hidden here and shown again inside the wallet call; the
                        // button stays disabled across both steps.
                        callWalletupdatewithStripe();
                    }

                    @Override
                    public void onError(Exception error) {
                        Log.d("Stripe error", Objects.requireNonNull(error.getLocalizedMessage()));
                        // Errors leave the card entry untouched, so the user can correct it and
                        // tap again.
                        BaseActivity.hideProgressDialog();
                        callClickAction(btnPayStripe, true);
                        Toast.makeText(getActivity(), error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                    }
                }
        );

    }


    /**
     * Sends customer id, amount, Stripe token, mode "card" and language to the wallet-update
     * endpoint with a bearer token. It then branches on the HTTP code and, for 200/201, on the
     * exact message text in the body.
     */
    private void callWalletupdatewithStripe() {

        String languageToLoad = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.PREFS_NAME_CURRENCY, Context.MODE_PRIVATE).getString(Utils.SP_LANGUAGE_SHORT_NAME, null);
        // Falls back to "en" when the currency preferences hold no language.
        if (languageToLoad == null) {
            languageToLoad = "en";
        }


        Log.i(TAG, "callWalletupdatewithStripe: stripeTokenID-->"+stripeTokenID);

        // Read again so that, after callRefreshToken saves a new token, the repeated call uses it
        // rather than the expired value in the field.
        userAccessToken = getUpdateStripeWallet.getString(Utils.SP_USER_ACCESSTOKEN, null);
        Map<String, String> params = new HashMap<String, String>();
        params.put("customer_id", userId);
        params.put("transaction_amount", strWalletRechargeAmt);
        params.put("transaction_token", stripeTokenID);
        params.put("transaction_mode", "card");
        params.put("language", languageToLoad);




        Log.i("callWalletupdatewithStripe","~~~~"+strWalletRechargeAmt);

        BaseActivity.showProgressDialog(getActivity());
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<WalletAddMoneyModel> walletAddMoneyModelCall = apiInterface.doUpdateWalletAmount("Bearer " + userAccessToken, params);
        walletAddMoneyModelCall.enqueue(new Callback<WalletAddMoneyModel>() {
            @Override
            public void onResponse(Call<WalletAddMoneyModel> call, Response<WalletAddMoneyModel> response) {

                // A 200 or 201 alone does not mean the money was added; the body message, compared
                // case-insensitively, decides the branch.
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("Money added in wallet successfully.")) {

                        callClickAction(btnPayStripe, true);
                        // Balance and balance amount are rounded to two decimals for the stored
                        // preference and Firebase.
                        double walletAmountFinal = DecimalUtils.round(Objects.requireNonNull(response.body()).getWalletBalance(), 2);
                        // The unrounded balance is what MyWalletFragment receives as its amount
                        // argument.
                        String walletAmountFinalLabel = String.valueOf(Objects.requireNonNull(response.body()).getWalletBalance());
                        double walletbalanceAmount = DecimalUtils.round(Objects.requireNonNull(response.body()).getBalanceAmount(), 2);

                        // apply writes to disk in the background, but readers of these preferences
                        // in this process see the new value at once.
                        putUpdateStripeWallet.putString(Utils.SP_USER_WALLET_AMT, String.valueOf(walletAmountFinal));
                        putUpdateStripeWallet.apply();

                        // Turns the main frame back on; backButtonFunction is what sets it to
                        // false.
                        MainActivity.frameClickable(true);

                        DatabaseReference database = FirebaseDatabase.getInstance().getReference();
                        // Both values go under the user's node in the Firebase user header, so
                        // anything listening there sees the new balance.
                        database.child(Utils.FIREBASE_USER_HEADER).child(userId).child("wallet").setValue(walletAmountFinal);
                        database.child(Utils.FIREBASE_USER_HEADER).child(userId).child("balance_amount").setValue(walletbalanceAmount);

                        BaseActivity.hideProgressDialog();
                        hideKeyBoard();
                        Bundle bundle = new Bundle();

                        // The recharge-amount key is reused to carry the new balance, and the page
                        // is set to "wallet".
                        bundle.putString(Utils.B_WALLET_RECHARGE_AMOUNT,walletAmountFinalLabel);
                        bundle.putString(Utils.B_WALLET_PAGE,"wallet");
                        Utils.switchContent(R.id.frame_mainactivity, "MyWalletFragment", Objects.requireNonNull(getActivity()), bundle, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);

                    }
                    else if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("Credit Amount should be grater than 50Cents")) {
                        // The server's minimum-amount replies all show the same localized
                        // valid-amount message rather than the raw server text.
                        callClickAction(btnPayStripe, true);
                        Toast.makeText(getActivity(), getResources().getString(R.string.please_recharge_valid_amount), Toast.LENGTH_SHORT).show();

                    }
                    else if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("Amount must be at least $0.50 usd")) {
                        callClickAction(btnPayStripe, true);
                        Toast.makeText(getActivity(), getResources().getString(R.string.please_recharge_valid_amount), Toast.LENGTH_SHORT).show();

                    }
                    else if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("Amount must be at least $0.50 USD")) {
                        callClickAction(btnPayStripe, true);
                        Toast.makeText(getActivity(), getResources().getString(R.string.please_recharge_valid_amount), Toast.LENGTH_SHORT).show();

                    }
                    else {
                        // Any other message is shown to the user word for word.
                        callClickAction(btnPayStripe, true);
                        Toast.makeText(getActivity(), Objects.requireNonNull(response.body()).getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    // Covers the message branches that do not hide the dialog themselves.
                    BaseActivity.hideProgressDialog();

                } else if (response.code() == Utils.RESPONSECODE_401) {
                    // 401 means the access token was rejected; on a successful refresh,
                    // callRefreshToken repeats this wallet update with the same Stripe token. The
                    // button is re-enabled meanwhile, so a tap during the refresh starts a new
                    // tokenisation.
                    callRefreshToken("wallet");
                    BaseActivity.hideProgressDialog();
                    callClickAction(btnPayStripe, true);
                } else if (response.code() == Utils.RESPONSECODE_500) {
                    BaseActivity.hideProgressDialog();
                    Log.i(TAG, "onResponse: success");
                    callClickAction(btnPayStripe, true);
                    Toast.makeText(getActivity(), "Response Error 500", Toast.LENGTH_SHORT).show();
                } else {
                    BaseActivity.hideProgressDialog();
                    callClickAction(btnPayStripe, true);
                    Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<WalletAddMoneyModel> call, Throwable t) {
                // On a network failure the user gets no message; only the dialog and the button
                // are restored.
                call.cancel();
                BaseActivity.hideProgressDialog();
                callClickAction(btnPayStripe, true);
                Log.e(TAG, "onFailure: ~~~~~" + t.toString());
            }
        });


    }


    /**
     * Posts the user id and current token to the refresh endpoint. On 200/201 it saves the new
     * token, type and expiry, and when refresh is "wallet" it runs callWalletupdatewithStripe
     * again. A 401 means the session cannot be renewed, so the timeout dialog is shown; other
     * codes and failures end quietly.
     */
    private void callRefreshToken(String refresh) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("id", userId);
        // At this point the field still holds the rejected token, which the endpoint receives as
        // "token".
        params.put("token", userAccessToken);
        Log.e("Logout~~Refresh~~~", "Refresh~~~" + userId);

        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<RefreshTokenModel> refreshTokenCall = apiInterface.doGetRefreshToken(Utils.POST_ACCEPT_CONTENT_TYPE,Utils.POST_ACCEPT_CONTENT_TYPE,params);
        refreshTokenCall.enqueue(new Callback<RefreshTokenModel>() {
            @Override
            public void onResponse(Call<RefreshTokenModel> call, Response<RefreshTokenModel> response) {
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {

                    String acess_token = Objects.requireNonNull(response.body()).getAccessToken();
                    String tokentype = Objects.requireNonNull(response.body()).getTokenType();
                    // The expiry is stored as text, so 3600 becomes "3600".
                    String expires_in = String.valueOf(Objects.requireNonNull(response.body()).getExpiresIn());

                    savesharedpreference(acess_token, tokentype, expires_in);


                    if (refresh.equalsIgnoreCase("wallet")) {
                        callWalletupdatewithStripe();
                    }
                } else if (response.code() == Utils.RESPONSECODE_401) {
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
     * Writes the refreshed credentials to the shared preferences file, where
     * callWalletupdatewithStripe reads the access token again before its request.
     */
    private void savesharedpreference(String access_token, String type, String expires_in) {
        putUpdateStripeWallet.putString(Utils.SP_USER_ACCESSTOKEN, access_token);
        putUpdateStripeWallet.putString(Utils.SP_USER_TOKENTYPE, type);
        putUpdateStripeWallet.putString(Utils.SP_USER_TOKENEXPTIME, expires_in);
        putUpdateStripeWallet.apply();
    }

    /**
     * Builds a dialog that cannot be cancelled, so tapping OK is the only way out, and OK logs the
     * user out through clearSPmodePrivate.
     */
    public void showTimeOut() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        alertDialogBuilder.setCancelable(false);
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.App_Font));
        BaseActivity.CustomTFSpan typeface = new BaseActivity.CustomTFSpan(font);
        SpannableString timeoutTitle = new SpannableString(getString(R.string.timeout_title));
        // Each text gets the app font through a span that covers its whole length, from 0 to
        // length().
        timeoutTitle.setSpan(typeface, 0, timeoutTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString timeoutContent = new SpannableString(getString(R.string.your_session_time_out_content));
        timeoutContent.setSpan(typeface, 0, timeoutContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString okText = new SpannableString(getString(R.string.ok));
        okText.setSpan(typeface, 0, okText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        alertDialogBuilder.setMessage(timeoutContent);
        alertDialogBuilder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearSPmodePrivate();
            }
        });
        alertDialogBuilder.show();
    }


    /**
     * Clears every key in the main preferences file, including user id, tokens, wallet amount and
     * the stored key. It then starts HomeActivity with NEW_TASK and CLEAR_TOP and finishes the
     * current activity.
     */
    private void clearSPmodePrivate() {
        SharedPreferences preferences = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }


    @Override
    public void onDestroy() {

        super.onDestroy();
    }



    public void onBackButton(View view){

        // The root view must be focusable and hold focus to receive key events, so the hardware
        // back key reaches this listener.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    backButtonFunction();
                }
                // Returning true for both the down and up events of back consumes the key, so the
                // activity's own back handling does not run; only the up event navigates.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }


    /**
     * Shared by the toolbar button and the back key: it hides the keyboard, disables main-frame
     * clicks and shows MyWalletFragment with no arguments.
     */
    public void backButtonFunction()
    {
        hideKeyBoard();
        MainActivity.frameClickable(false);
        Utils.switchContent(R.id.frame_mainactivity, "MyWalletFragment", Objects.requireNonNull(getActivity()), null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);

    }


    public void hideKeyBoard() {
        // Only acts when some view has focus, because the window token is taken from that view.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void removeFragment(String fragTag) {

        // Clears the shared current-tag value before removing the fragment found under fragTag
        // with a new transaction.
        Utils.CURRENT_TAG = null;
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(fragTag);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.remove(fragment).commit();
    }


    /**
     * Fetches the app settings and, on 200/201, takes the payment publishable key for later token
     * requests. It also stores the key, so later onCreateView reads find it and skip this fetch.
     * On failure or any other code, the bundled key stays in use.
     */
    private void callAppSettings() {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<AppSettingWebModel> appSettingsCall = apiInterface.doGetAppSettings();
        appSettingsCall.enqueue(new Callback<AppSettingWebModel>() {
            @Override
            public void onResponse(Call<AppSettingWebModel> call, Response<AppSettingWebModel> response) {
                BaseActivity.hideProgressDialog();

                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    STRIPE_PUBLISHKEY = Objects.requireNonNull(response.body()).getAppSetting().getPaymentPublisherKey();

                    Log.e(TAG, "onResponse: StripeKeys Admin" + STRIPE_PUBLISHKEY);

                    putUpdateStripeWallet.putString(Utils.SP_COMMON_STRIPE_PUBLISH_KEY, STRIPE_PUBLISHKEY);
                    putUpdateStripeWallet.apply();

                }
            }

            @Override
            public void onFailure(Call<AppSettingWebModel> call, Throwable t) {
                call.cancel();

            }
        });
    }

}
