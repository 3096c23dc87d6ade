/*
 * Binds TransactionModel records into the wallet history row. The adapter declares the generic
 * RecyclerView.ViewHolder and casts to its own MyViewHolder in bind. It loads preferences, the
 * currency symbol and the language code in onCreateViewHolder, then each bind picks the English or
 * Arabic note, shows the date, converted amount and mode, and maps the type to an icon. Its type
 * switch has no case for "debit " with a trailing space. selected stores a position in a static
 * field shared by every instance and rebinds all rows.
 */
package com.AC247.user.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.AC247.user.CustomViews.CustomTextView;
import com.AC247.user.Helpers.DecimalUtils;
import com.AC247.user.Helpers.Utils;
import com.AC247.user.Models.TransactionModel;
import com.AC247.user.R;

import java.util.ArrayList;

public class TransactionMoneyInOutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<TransactionModel> transactionList;
    private String strLanguageShortName;
    private SharedPreferences.Editor putSpState;
    private SharedPreferences getspCommonState,getspCommonCurrency;
    private String userId;
    private String userAccessToken,strCurrencySymbol;

    /**
     * Holds the caller's list by reference; rows and the item count are read from it directly.
     */
    public TransactionMoneyInOutAdapter(Context context, ArrayList<TransactionModel> transactionList) {
        this.transactionList = transactionList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_wallet_history, parent, false);
        // Read again for each new holder. convertCurrencyPrice needs getspCommonCurrency, which
        // stays null until this code first runs.
        putSpState = context.getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        getspCommonState = context.getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE);
        getspCommonCurrency = context. getSharedPreferences(Utils.PREFS_NAME_CURRENCY, Context.MODE_PRIVATE);
        
        userId = getspCommonState.getString(Utils.SP_USERID, null);
        userAccessToken = getspCommonState.getString(Utils.SP_USER_ACCESSTOKEN, null);
        strCurrencySymbol = getspCommonCurrency.getString(Utils.SP_CURRENCY_SYMBOL, null);
        strLanguageShortName = getspCommonCurrency.getString(Utils.SP_LANGUAGE_SHORT_NAME, null);
        // Defaulting to "en" keeps the language equals checks in bind from running on null.
        if (strLanguageShortName == null) {
            strLanguageShortName = "en";
        }
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns a MyViewHolder for every view type.
        MyViewHolder myHolder = (MyViewHolder) holder;
        String strTransactionNote ="--";

        // A note counts as present unless it is null, the text "null", empty or one space.
        // Example: "top up" shows as "Top up", with only the first character uppercased.
        if(transactionList.get(position).getTransactionNotes() != null && !transactionList.get(position).getTransactionNotes().equals("null") && !transactionList.get(position).getTransactionNotes().equals("")
        && !transactionList.get(position).getTransactionNotes().equals(" ")){

            strTransactionNote =transactionList.get(position).getTransactionNotes().substring(0,1).toUpperCase()+transactionList.get(position).getTransactionNotes().substring(1);
        }

        String strTransactionNotesAr ="--";

        // The Arabic note goes through the same checks and keeps "--" when absent.
        if(transactionList.get(position).getTransactionNotesAr() != null && !transactionList.get(position).getTransactionNotesAr().equals("null") && !transactionList.get(position).getTransactionNotesAr().equals("")
                && !transactionList.get(position).getTransactionNotesAr().equals(" ")){

            strTransactionNotesAr =transactionList.get(position).getTransactionNotesAr().substring(0,1).toUpperCase()+transactionList.get(position).getTransactionNotesAr().substring(1);
        }

        // The Arabic note is used only for "ar"; every other code, "en" included, shows the
        // English note.
        if (strLanguageShortName.equals("en")) {
            myHolder.txtTransactionBookingid.setText(strTransactionNote);
        } else if (strLanguageShortName.equals("ar")) {
            myHolder.txtTransactionBookingid.setText(strTransactionNotesAr);
        } else {
            myHolder.txtTransactionBookingid.setText(strTransactionNote);
        }


        // The date string is displayed without parsing or formatting.
        String strTransactionDate= transactionList.get(position).getTransactionDate();

        myHolder.txtTransactionDate.setText(strTransactionDate);

        // The amount is turned into a String before conversion; a missing symbol prints as "null".
        myHolder.txtTransactionBalance.setText(strCurrencySymbol+" "+convertCurrencyPrice(String.valueOf(transactionList.get(position).getTransactionAmount())));



        // Case-sensitive. Only "credit", "Credit", "Debit" and "debit" get their own icons. "debit "
        // with a trailing space falls to ic_close_detail, and a null type throws NullPointerException.
        switch(transactionList.get(position).getTransactionType())
        {
            case "Credit":
            case "credit":
                myHolder.iv_credit_debit_img.setImageResource(R.mipmap.ic_credit);
                break;
            case "Debit":
                myHolder.iv_credit_debit_img.setImageResource(R.mipmap.ic_debit);

                break;
            case "debit":
                myHolder.iv_credit_debit_img.setImageResource(R.mipmap.ic_debit);

                break;
            default :
                myHolder.iv_credit_debit_img.setImageResource(R.mipmap.ic_close_detail);

        }

        // Set only when a mode is present; otherwise the view is cleared.
        myHolder.txtTransactionMode.setText("");
        if(transactionList.get(position).getTransactionMode() != null  && !transactionList.get(position).getTransactionMode().equals("null") && !transactionList.get(position).getTransactionMode().equals("")
                && !transactionList.get(position).getTransactionMode().equals(" ")){
            myHolder.txtTransactionMode.setText(String.valueOf(transactionList.get(position).getTransactionMode()));

        }

    }

    /**
     * Caches the row's views, so each bind uses fields rather than lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        CustomTextView txtTransactionBookingid,txtTransactionBalance,txtTransactionDate,txtTransactionMode;
        ImageView iv_credit_debit_img;
        LinearLayout ll_adapter_wallet;

        MyViewHolder(View view) {
            super(view);


            ll_adapter_wallet=(LinearLayout)view.findViewById(R.id.ll_adapter_wallet);
            iv_credit_debit_img =(ImageView) view.findViewById(R.id.iv_credit_debit_img);

            txtTransactionBalance=(CustomTextView)view.findViewById(R.id.txt_transaction_balance);
            txtTransactionBookingid=(CustomTextView)view.findViewById(R.id.txt_transaction_bookingid);
            txtTransactionDate=(CustomTextView)view.findViewById(R.id.txt_transaction_date);
            txtTransactionMode=(CustomTextView)view.findViewById(R.id.txt_transaction_mode);
        }
    }

    /**
     * Static, so a position set through any instance is seen by all of them.
     */
    private static int selected_pos = -1;

    public void selected(int position) {
        Log.i("selected", "selected: ");
        TransactionMoneyInOutAdapter.selected_pos = position;
        // notifyDataSetChanged rebinds every visible row after the position is stored.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return transactionList.size();
    }

    /**
     * Reads the rate on each call, defaulting to "1". Example: a rate of "2" and an amount of
     * "12.5" give 25.0, which is passed to DecimalUtils.round with 2. A non-numeric rate or amount
     * throws NumberFormatException.
     */
    public String convertCurrencyPrice(String amount) {
        return String.valueOf(DecimalUtils.round(Double.parseDouble(getspCommonCurrency.getString(Utils.SP_CURRENCY_COMMON_VALUES, "1")) * Double.parseDouble(amount),2));

    }
}
