/*
 * Binds wallet transaction records into the wallet history row layout. onCreateViewHolder also
 * loads the preferences, currency symbol and language code into fields, so at least one holder
 * must exist before any bind or conversion that relies on them. Each bind picks the English or
 * Arabic note by language code, shows the date and converted amount, maps the transaction type to
 * an icon and shows the mode when present.
 */
package com.AC247.user.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.AC247.user.CustomViews.CustomTextView;
import com.AC247.user.Helpers.DecimalUtils;
import com.AC247.user.Helpers.Utils;
import com.AC247.user.Models.WalletAllData;
import com.AC247.user.R;

import java.util.HashMap;
import java.util.List;

public class TransactionAllAdapter extends RecyclerView.Adapter<TransactionAllAdapter.MyViewHolder> {

    private Context mContext;
    private List<WalletAllData> orderListModel;
    /**
     * Scratch field overwritten by every bind; after a bind it holds only that row's record.
     */
    private WalletAllData listModel ;
    int i =1;
    private String strLanguageShortName;
    private SharedPreferences.Editor putSpState;
    private SharedPreferences getspCommonState,getspCommonCurrency;
    private String userId;
    private String userAccessToken,strCurrencySymbol;
    SharedPreferences prefs;
    /**
     * Keeps the caller's list by reference; getItemCount reads its size, so edits to the list
     * appear once the adapter is notified.
     */
    public TransactionAllAdapter(Context mContext,List<WalletAllData> orderList) {
        this.mContext = mContext;
        this.orderListModel = orderList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_wallet_history, parent, false);
        // Preferences are loaded here rather than in the constructor and are read again for each
        // new holder. Values changed while the list is shown therefore reach only rows whose
        // holders are created later.
        putSpState = mContext.getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        getspCommonState = mContext.getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE);
        getspCommonCurrency = mContext. getSharedPreferences(Utils.PREFS_NAME_CURRENCY, Context.MODE_PRIVATE);
        
        userId = getspCommonState.getString(Utils.SP_USERID, null);
        userAccessToken = getspCommonState.getString(Utils.SP_USER_ACCESSTOKEN, null);
        strCurrencySymbol = getspCommonCurrency.getString(Utils.SP_CURRENCY_SYMBOL, null);
        strLanguageShortName = getspCommonCurrency.getString(Utils.SP_LANGUAGE_SHORT_NAME, null);
        // English is the default, so the equals calls in bind never run on null.
        if (strLanguageShortName == null) {
            strLanguageShortName = "en";
        }
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        listModel = orderListModel.get(position);

        String strTransactionNote ="--";

        // A note counts as present unless it is null, the text "null", empty or a single space;
        // otherwise "--" stays. Example: "wallet refund" becomes "Wallet refund". A note of two
        // spaces passes the check and stays blank.
        if(listModel.getTransactionNotes() != null && !listModel.getTransactionNotes().equals("null") && !listModel.getTransactionNotes().equals("")
                && !listModel.getTransactionNotes().equals(" ")){

            strTransactionNote =listModel.getTransactionNotes().substring(0,1).toUpperCase()+listModel.getTransactionNotes().substring(1);
        }

        String strTransactionNotesAr ="--";

        // The Arabic note goes through the same checks; toUpperCase leaves letters that have no
        // case unchanged.
        if(listModel.getTransactionNotesAr() != null && !listModel.getTransactionNotesAr().equals("null") && !listModel.getTransactionNotesAr().equals("")
                && !listModel.getTransactionNotesAr().equals(" ")){

            strTransactionNotesAr =listModel.getTransactionNotesAr().substring(0,1).toUpperCase()+listModel.getTransactionNotesAr().substring(1);
        }

        // Only "ar" shows the Arabic note; "en" and any other code show the English one.
        if (strLanguageShortName.equals("en")) {
            holder.txtTransactionBookingid.setText(strTransactionNote);
        } else if (strLanguageShortName.equals("ar")) {
            holder.txtTransactionBookingid.setText(strTransactionNotesAr);
        } else {
            holder.txtTransactionBookingid.setText(strTransactionNote);
        }


        // The date is shown exactly as the record gives it, with no parsing or formatting.
        String strTransactionDate= listModel.getTransactionDate();

        holder.txtTransactionDate.setText(strTransactionDate);

        // If no symbol is stored, the null symbol prints as "null" before the amount.
        holder.txtTransactionBalance.setText(strCurrencySymbol+" "+convertCurrencyPrice(String.valueOf(listModel.getTransactionAmount())));



        // Matching is exact and case-sensitive. "debit " with a trailing space, "Debit" and
        // "debit" all show the debit icon, "credit" and "Credit" the credit icon, and anything else
        // shows ic_close_detail. A null type throws NullPointerException.
        switch(listModel.getTransactionType())
        {
            case "Credit":
            case "credit":
                holder.iv_credit_debit_img.setImageResource(R.mipmap.ic_credit);
                break;
            case "debit ":
                holder.iv_credit_debit_img.setImageResource(R.mipmap.ic_debit);

                break;
            case "Debit":
                holder.iv_credit_debit_img.setImageResource(R.mipmap.ic_debit);

                break;
            case "debit":
                holder.iv_credit_debit_img.setImageResource(R.mipmap.ic_debit);

                break;
            default :
                holder.iv_credit_debit_img.setImageResource(R.mipmap.ic_close_detail);

        }

        // The mode is set only when present; otherwise the view is cleared.
        holder.txtTransactionMode.setText("");
        if(listModel.getTransactionMode() != null  && !listModel.getTransactionMode().equals("null") && !listModel.getTransactionMode().equals("")
                && !listModel.getTransactionMode().equals(" ")){
            holder.txtTransactionMode.setText(String.valueOf(listModel.getTransactionMode()));

        }

    }

    public static SuccessResponse successResponse;

    public interface SuccessResponse {
        void onSuccess(HashMap<String, Object> data);
    }

    @Override
    public int getItemCount() {
        return orderListModel.size();
    }

    /**
     * Looks up the row's views once per holder, so bind does no findViewById.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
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
     * getspCommonCurrency is null until onCreateViewHolder first runs, so a call before then
     * throws NullPointerException. Example: a rate of "0.5" and an amount of "40.0" give 20.0,
     * which is passed to DecimalUtils.round with 2.
     */
    public String convertCurrencyPrice(String amount) {
        return String.valueOf(DecimalUtils.round(Double.parseDouble(getspCommonCurrency.getString(Utils.SP_CURRENCY_COMMON_VALUES, "1")) * Double.parseDouble(amount), 2));

    }
}
