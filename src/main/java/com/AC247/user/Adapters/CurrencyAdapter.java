/*
 * Binds a list of currency models to a RecyclerView, one row per entry, showing the currency name
 * followed by its short name in parentheses. Rows are inflated from the currency row layout, and
 * their views are cached in a holder. Each bind reads the model at the row's position, and the row
 * count is the list's size, so rows and list stay in step.
 */
package com.AC247.user.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.AC247.user.CustomViews.CustomTextView;
import com.AC247.user.Models.AppSettingCurrencyModel;
import com.AC247.user.R;

import java.util.HashMap;
import java.util.List;

public class CurrencyAdapter extends RecyclerView.Adapter<CurrencyAdapter.MyViewHolder> {
    int index = 1;
    SharedPreferences prefs;

    private Context mContext;
    private List<AppSettingCurrencyModel> orderListModel;
    private static SuccessResponse successResponse;

    /**
     * Keeps the caller's list by reference, so later changes to it show up once the adapter is
     * notified.
     */
    public CurrencyAdapter(Context mContext, List<AppSettingCurrencyModel> orderListModel) {
        this.mContext = mContext;
        this.orderListModel = orderListModel;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        CustomTextView txtCurrency;
        LinearLayout llPastjobsParent;


        MyViewHolder(View view) {
            super(view);

            txtCurrency = view.findViewById(R.id.txt_Currency);
            llPastjobsParent = view.findViewById(R.id.ll_pastjobs_parent);

        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_currency, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final AppSettingCurrencyModel model = orderListModel.get(position);

        // For a currency named X with short name Y, the row reads "X  (Y)", with two spaces before
        // the parenthesis.
        holder.txtCurrency.setText(model.getCurrency() + "  (" + model.getShortName() + ")");

    }

    @Override
    public int getItemCount() {
        return orderListModel.size();
    }

    public interface SuccessResponse {
        void onSuccess(HashMap<String, Object> umap);
    }

}
