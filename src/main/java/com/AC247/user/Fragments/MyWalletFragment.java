/*
 * Shows the stored user's wallet total and lets them start a top-up, which is handed to the Stripe
 * payment screen. onCreateView reads the user id, cached wallet amount and currency symbol from
 * shared preferences and wires the clicks. It then starts two Firebase listeners: one on the
 * user's node fills the wallet and balance strings and the label, the other on the database root
 * fills the USD rate. The add-money click reads those fields, so it will not go on until both
 * listeners have delivered. Amounts move between stored and shown values through
 * convertCurrencyPrice and convertCurrencyDividePrice, both scaled by a rate kept in the currency
 * preferences, and both listeners are detached in onDestroyView.
 */
package com.AC247.user.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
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
import android.widget.Toast;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.AC247.user.Activities.MainActivity;
import com.AC247.user.CustomViews.CustomButton;
import com.AC247.user.CustomViews.CustomEditText;
import com.AC247.user.CustomViews.CustomTextView;
import com.AC247.user.Helpers.DecimalUtils;
import com.AC247.user.Helpers.Utils;
import com.AC247.user.R;
import com.androidadvance.topsnackbar.TSnackbar;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Objects;

/**
 * State lives in view fields set in onCreateView and in string fields written by the two Firebase
 * listeners; the click handlers read those strings at click time, not when the view is built.
 */
public class MyWalletFragment extends Fragment {

    public String TAG = "MyWalletFragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    View view;
    Toolbar toolbarWallet;
    ImageButton imgbtnBack;
    CustomTextView txtYourBalance, txtWalletAmount, txtPolicyline, txtTermsPolicy, txtAddMoney, txtAddMoneyTag, txtAddmoneyOne, txtAddmoneyTwo, txtAddmoneyThree;
    CustomEditText edtRechargeAmt;
    CustomButton btnViewTransaction, btnAddMoney;
    SharedPreferences.Editor putUpdateWallet;
    /**
     * getUpdateWallet and putUpdateWallet point at the same preferences file, so the wallet amount
     * the listener writes is what the next onCreateView reads back; getspCurrency is a separate
     * file holding the symbol and the conversion rate.
     */
    SharedPreferences getUpdateWallet,getspCurrency;
    /**
     * strUsdValue and strWalletBalAmt stay null until their listener first fires; the add-money
     * click checks exactly these two for null before parsing them.
     */
    String userId, strWalletAmt, strUsdValue, strCurrencySymbol,strWalletBalAmt,deviceId,strWalletRechargeAmt;
    /**
     * Each reference is kept with its listener so the pair can be detached later; adding again
     * without removing would leave two callbacks writing the same fields.
     */
    DatabaseReference customerWalletDatabaseBRef, currencyDatabaseBRef;
    ValueEventListener customerWalletValueEventListener, currencyValueEventListener;
    private AwesomeValidation Validation;

    public MyWalletFragment() {
    }

    /**
     * Stores the two strings under the param1 and param2 keys of the argument bundle.
     */
    public static MyWalletFragment newInstance(String param1, String param2) {
        MyWalletFragment fragment = new MyWalletFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional, and without them both values stay unset. The keys come from
        // Utils, the same names the add-money click uses when it builds the bundle for the payment
        // screen.
        if (getArguments() != null) {
            strWalletRechargeAmt = getArguments().getString(Utils.B_WALLET_RECHARGE_AMOUNT);
            String page=getArguments().getString(Utils.B_WALLET_PAGE);
            Log.e(TAG, "Recharge Amount & page: "+strWalletRechargeAmt+" "+page);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // INFLATE THE LAYOUT FOR THIS FRAGMENT
        view = inflater.inflate(R.layout.fragment_wallet, container, false);
        // SHARED PREFERENCES
        putUpdateWallet = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        getUpdateWallet = getActivity().getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE);
        getspCurrency = getActivity().getSharedPreferences(Utils.PREFS_NAME_CURRENCY, Context.MODE_PRIVATE);
        //GET VALUES FROM SHARED PREFERENCES
        userId = getUpdateWallet.getString(Utils.SP_USERID, null);
        // This cached value is replaced as soon as the wallet listener delivers.
        strWalletAmt = getUpdateWallet.getString(Utils.SP_USER_WALLET_AMT, null);
        // The symbol decides which branch the add-money click takes; when none is stored, the
        // click does nothing beyond hiding the keyboard.
        strCurrencySymbol = getspCurrency.getString(Utils.SP_CURRENCY_SYMBOL, null);
        Log.e(TAG, "strWalletAmt~~ " + strWalletAmt);

        toolbarWallet = (Toolbar) view.findViewById(R.id.toolbar_wallet);
        imgbtnBack = (ImageButton) view.findViewById(R.id.imgbtn_back);
        txtYourBalance = (CustomTextView) view.findViewById(R.id.txt_yourbalance);
        txtWalletAmount = (CustomTextView) view.findViewById(R.id.txt_walletamount);
        txtAddMoney = (CustomTextView) view.findViewById(R.id.txt_addmoney);
        txtAddMoneyTag = (CustomTextView) view.findViewById(R.id.txt_addmoney_tag);
        txtAddmoneyOne = (CustomTextView) view.findViewById(R.id.txt_addmoney_one);
        txtAddmoneyTwo = (CustomTextView) view.findViewById(R.id.txt_addmoney_two);
        txtAddmoneyThree = (CustomTextView) view.findViewById(R.id.txt_addmoney_three);
        txtPolicyline = (CustomTextView) view.findViewById(R.id.txt_policy);
        txtTermsPolicy = (CustomTextView) view.findViewById(R.id.txt_terms);
        edtRechargeAmt = (CustomEditText) view.findViewById(R.id.edt_recharge_amt);
        btnViewTransaction = (CustomButton) view.findViewById(R.id.btn_viewtransactions);
        btnAddMoney = (CustomButton) view.findViewById(R.id.btn_addmoney);
         // VALIDATION
        Validation = new AwesomeValidation(ValidationStyle.BASIC);

        // WALLET POLICY
        txtPolicyline.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the wallet terms screen in the main activity frame by its fragment name,
                // with no arguments.
                Utils.switchContent(R.id.frame_mainactivity, "WalletTermsFragment",
                        Objects.requireNonNull(getActivity()), null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
            }
        });

        // VIEW TRANSACTION
        btnViewTransaction.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Utils.switchContent(R.id.frame_mainactivity, "YourWalletTransactionFragment",
                        Objects.requireNonNull(getActivity()), null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
            }
        });

        // BACK BUTTON
        imgbtnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideKeyBoard();
                backButtonFunction();
            }
        });

        // QUICK RECHARGE AMOUNTS
        txtAddmoneyOne.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The three quick amounts only fill the input; the user still presses add money,
                // so they pass the same checks as typed text.
                edtRechargeAmt.setText("100");
            }
        });
        txtAddmoneyTwo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                edtRechargeAmt.setText("150");
            }
        });
        txtAddmoneyThree.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                edtRechargeAmt.setText("200");
            }
        });
        // BUTTON CLICKS
        btnAddMoney.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // trim() means input of only spaces counts as empty and shows the field error
                // instead of reaching the parsing below.
                final String strWalletEnteredAmt = edtRechargeAmt.getText().toString().trim();

                if (strWalletEnteredAmt.length() == 0) {

                    edtRechargeAmt.setError(getString(R.string.error_wallet_enter_rechrge_amount));

                }else if (strUsdValue == null || strWalletBalAmt == null) {
                    // The USD rate or the wallet has not loaded yet.
                    Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
                }else {
                    hideKeyBoard();
                    if (strCurrencySymbol != null){
                        if (strCurrencySymbol.equals("$")) {
                            Log.i(TAG, "onClick: in the edtRechargeAmount-->" + strWalletEnteredAmt);
                            Log.i(TAG, "onClick: in the btnAddmoney-->" + convertCurrencyDividePrice(strWalletEnteredAmt));
                            // Dollar branch: the entry is taken as already in the stored currency
                            // and multiplied by the USD rate; with a rate of 0.5, an entry of 100
                            // gives 50.0.
                            double multiply = DecimalUtils.round(Double.parseDouble(strWalletEnteredAmt) * Double.parseDouble(strUsdValue), 2);

                            System.out.println("onClick: ~~~~~~~~~~~~" + String.valueOf(multiply));
                            // A top-up is refused while the balance is at least the entered
                            // amount; with balance "200", an entry of 150 shows the toast with the
                            // balance, and 250 goes on.
                            if (Double.parseDouble(strWalletBalAmt) >= Double.parseDouble(strWalletEnteredAmt)) {
                                Toast.makeText(getActivity(), getResources().getString(R.string.please_greater_than_wallet_bal)+" "+strWalletBalAmt, Toast.LENGTH_LONG).show();
                            } else {
                                // The converted USD value must be above 0.5; at a rate of 0.3, an
                                // entry of 1 gives 0.3 and shows the toast.
                                if (multiply > 0.5) {
                                    // wallet page
                                    MainActivity.frameClickable(true);

                                    // The payment screen gets the entry converted back to the
                                    // stored currency plus the page marker "wallet"; with the
                                    // default stored rate of 1, an entry of 100 is sent as
                                    // "100.0".
                                    Bundle bundle = new Bundle();
                                    bundle.putString(Utils.B_WALLET_RECHARGE_AMOUNT, convertCurrencyDividePrice(strWalletEnteredAmt));
                                    bundle.putString(Utils.B_WALLET_PAGE, "wallet");

                                    Utils.switchContent(R.id.frame_mainactivity, "StripePaymentFragment",
                                            Objects.requireNonNull(getActivity()), bundle, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);

                                } else {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.amt_must_greater_than), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Log.i(TAG, "onClick: in the edtRechargeAmount-->" + strWalletEnteredAmt);
                            Log.i(TAG, "onClick: in the btnAddmoney-->" + convertCurrencyDividePrice(strWalletEnteredAmt));
                            // Other symbols: the entry is first divided by the stored rate, then
                            // multiplied by the USD rate; with rate 4 and USD rate 0.5, an entry
                            // of 100 gives 100 / 4 = 25.0, then 12.5.
                            double multiply = DecimalUtils.round(Double.parseDouble(convertCurrencyDividePrice(strWalletEnteredAmt)) * Double.parseDouble(strUsdValue), 2);
                            // Here the balance is scaled by convertCurrencyPrice and the entry by
                            // convertCurrencyDividePrice before the balance-versus-entry test; the
                            // toast shows the scaled balance.
                            if (Double.parseDouble(convertCurrencyPrice(strWalletBalAmt)) >= Double.parseDouble(convertCurrencyDividePrice(strWalletEnteredAmt))) {

                                Toast.makeText(getActivity(), getResources().getString(R.string.please_greater_than_wallet_bal) + " " + convertCurrencyPrice(strWalletBalAmt), Toast.LENGTH_LONG).show();
                            } else {
                                if (multiply > 0.5) {
                                    // wallet page
                                    MainActivity.frameClickable(true);

                                    Bundle bundle = new Bundle();
                                    bundle.putString(Utils.B_WALLET_RECHARGE_AMOUNT, convertCurrencyDividePrice(strWalletEnteredAmt));
                                    bundle.putString(Utils.B_WALLET_PAGE, "wallet");

                                    Utils.switchContent(R.id.frame_mainactivity, "StripePaymentFragment",
                                            Objects.requireNonNull(getActivity()), bundle, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);

                                } else {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.amt_must_greater_than), Toast.LENGTH_SHORT).show();
                                }
                            }

                        }
                    }
                }
            }
        });

        // Both listeners start after the click handlers are set; until they fire, the add-money
        // click shows the try-again toast.
        getCustomerWalletAmount();
        callUSDCurrencyValue();
        onBackButton(view);

        // RETURN VIEW
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The key listener sits on the root view, which receives hardware keys only while it holds
     * focus, so the root is made focusable and focused here.
     */
    public void onBackButton(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back acts only on ACTION_UP, so one press runs backButtonFunction once. Only the
                // back key is consumed; other keys go on as usual.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    backButtonFunction();

                    return true;
                }
                // Returning true for the back key on ACTION_DOWN too keeps the press from reaching
                // the activity's own back handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    /**
     * Shared by the toolbar back button and the hardware back key; frameClickable(false) is the
     * counterpart of the frameClickable(true) call made before opening the payment screen.
     */
    public void backButtonFunction() {

        // BACK BUTTON TASKS
        hideKeyBoard();
        MainActivity.frameClickable(false);
        removeFragment("MyWalletFragment");
    }

    public void removeFragment(String targetFragment) {

        // Clears Utils.CURRENT_TAG before the removal.
        Utils.CURRENT_TAG = null;
        FragmentManager manager = getActivity().getSupportFragmentManager();
        // The fragment is found by tag, so it must have been added under "MyWalletFragment";
        // findFragmentByTag returns null when no fragment carries that tag.
        Fragment fragment = manager.findFragmentByTag(targetFragment);
        manager.beginTransaction().remove(fragment).commit();
    }

    // SNACKBAR MESSAGE
    private void showSnackbar(String strMessage, String color) {
        // Anchors the snackbar to the activity content view, then stretches it to full width.
        TSnackbar snackbar = TSnackbar.make(getActivity().findViewById(android.R.id.content), strMessage, TSnackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.RED);
        View snackbarView = snackbar.getView();
        snackbar.getView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        snackbar.setMaxWidth(snackbar.getView().getLayoutParams().width);
        // Only the string "warning", in any case, gives the red background; any other value gives
        // gray.
        if (color.equalsIgnoreCase("warning")) {
            snackbarView.setBackgroundColor(Color.RED);
        } else {
            snackbarView.setBackgroundColor(Color.GRAY);
        }
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        // The bold face is loaded from the asset path named by R.string.App_Font on every call.
        Typeface tyFaceTextBold = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.App_Font));
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(tyFaceTextBold, Typeface.BOLD);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // setMargins takes pixels, so this is a 30-pixel top margin on the text whatever the
        // screen density.
        p.setMargins(0, 30, 0, 0);
        textView.setLayoutParams(p);
        snackbar.show();

    }


    // HIDE KEYBOARD
    public void hideKeyBoard() {
        // Acts on whatever view of the activity holds focus, not only the amount field; with
        // nothing focused, it does nothing.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // WALLET AMOUNT & BALANCE
    private void getCustomerWalletAmount() {
        // Detaching the earlier listener first lets this method be called again without stacking
        // callbacks on the user node.
        if (customerWalletDatabaseBRef != null)
            customerWalletDatabaseBRef.removeEventListener(customerWalletValueEventListener);

        // The path is the Utils user header followed by the id read in onCreateView, so this call
        // must come after that read.
        customerWalletDatabaseBRef = FirebaseDatabase.getInstance().getReference().child(Utils.FIREBASE_USER_HEADER).child(userId);
        customerWalletValueEventListener = customerWalletDatabaseBRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                // A missing user node is ignored and leaves the previous strings and label as they
                // were.
                if (dataSnapshot.getValue() != null) {
                    final Object objWallet = dataSnapshot.child("wallet").getValue();
                    final Object objBalanceAmt = dataSnapshot.child("balance_amount").getValue();

                    // Absent children default to "0", so later parseDouble calls and the null
                    // guard in the add-money click both pass.
                    if (objWallet != null) {
                        strWalletAmt = objWallet.toString();
                    } else {
                        strWalletAmt = "0";
                    }
                    if (objBalanceAmt != null) {

                        strWalletBalAmt = objBalanceAmt.toString();
                    } else {
                        strWalletBalAmt = "0";
                    }

                    Log.i(TAG, "onDataChange in walletAmount: -->" + strWalletAmt);

                    // Caches the raw stored-currency amount, not the converted label, so the next
                    // open starts from this value.
                    putUpdateWallet.putString(Utils.SP_USER_WALLET_AMT, strWalletAmt);
                    putUpdateWallet.apply();

                    if (strWalletAmt != null) {
                        // Label example: symbol "$", stored rate 1 and wallet "10" show "$ 10.0".
                        txtWalletAmount.setText(strCurrencySymbol + " " + convertCurrencyPrice(strWalletAmt));
                    } else {
                        txtWalletAmount.setText(strCurrencySymbol + "0");
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

    }

    /**
     * Stored-to-shown: multiplies by the rate under SP_CURRENCY_COMMON_VALUES, default "1",
     * rounded to 2 places; rate "3.5" and "10" give "35.0". It returns String.valueOf of a Double,
     * so whole numbers keep ".0".
     */
    public String convertCurrencyPrice(String strAppBaseCurrency) {
        String sp_convertInrValue = getspCurrency.getString(Utils.SP_CURRENCY_COMMON_VALUES, "1");
        Double doubleWalletCValue = DecimalUtils.round(Double.parseDouble(sp_convertInrValue)*Double.parseDouble(strAppBaseCurrency), 2);
        return String.valueOf(doubleWalletCValue);
    }

    /**
     * Inverse direction: divides by the same rate, so "100" at rate "4" gives "25.0". The two
     * methods round on their own, so a round trip can lose a cent: 10 at rate 3 gives 3.33, which
     * scales back to 9.99.
     */
    public String convertCurrencyDividePrice(String strCurrentCurrency) {
        String sp_convertInrValue = getspCurrency.getString(Utils.SP_CURRENCY_COMMON_VALUES, "1");
        Double doubleDividePrice = DecimalUtils.round(Double.parseDouble(strCurrentCurrency)/Double.parseDouble(sp_convertInrValue), 2);
        return String.valueOf(doubleDividePrice);
    }


    // USD RATE FOR STRIPE CURRENCY CONVERSION
    private void callUSDCurrencyValue() {
        if (currencyDatabaseBRef != null)
            currencyDatabaseBRef.removeEventListener(currencyValueEventListener);
        // The listener is on the database root, so onDataChange gets the whole tree and fires on
        // any change anywhere in it; only currency/USD or currency/usd is read.
        currencyDatabaseBRef = FirebaseDatabase.getInstance().getReference();
        currencyValueEventListener = currencyDatabaseBRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                if (dataSnapshot.child("currency").getValue() != null) {

                    // The upper-case key is tried before the lower-case one; if neither exists, or
                    // the currency node is missing, a fixed fallback rate is used so the add-money
                    // guard still passes.
                    if (dataSnapshot.child("currency").child("USD").getValue() != null) {
                        strUsdValue = dataSnapshot.child("currency").child("USD").getValue().toString();
                    } else if (dataSnapshot.child("currency").child("usd").getValue() != null) {
                        strUsdValue = dataSnapshot.child("currency").child("usd").getValue().toString();
                    } else {
                        strUsdValue = "0.27";
                    }
                } else {
                    strUsdValue = "0.27";
                }
                System.out.println("onDataChange: ~~~~~~~USD currency~~~~" + strUsdValue);

            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.i("", "onCancelled: error occur " + error);
                // Cancellation also sets the fallback, so a failed read does not leave the
                // add-money button stuck on the try-again toast.
                strUsdValue = "0.27";
            }
        });
    }

    //  FRAGMENT DESTROY
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both references were set in onCreateView, so they are non-null here; removing the
        // listeners stops callbacks writing to views of a destroyed layout.
        customerWalletDatabaseBRef.removeEventListener(customerWalletValueEventListener);
        currencyDatabaseBRef.removeEventListener(currencyValueEventListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
