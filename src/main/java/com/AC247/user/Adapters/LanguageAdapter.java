/*
 * Binds a list of language models to a RecyclerView, one row per entry, showing only the language
 * name. It reuses the currency row layout, so the name goes into that layout's currency text view.
 * Each bind reads the model at the row's position from the list passed to the constructor.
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
import com.AC247.user.Models.AppSettingLanguageModel;
import com.AC247.user.R;

import java.util.HashMap;
import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.MyViewHolder> {
    int index = 1;
    SharedPreferences prefs;

    private Context mContext;
    private List<AppSettingLanguageModel> orderListModel;
    private static SuccessResponse successResponse;

    /**
     * The list is kept by reference, so the row count follows its current size.
     */
    public LanguageAdapter(Context mContext, List<AppSettingLanguageModel> orderListModel) {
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
        // Passing the parent with attachToRoot false lets the row's layout parameters apply and
        // leaves attaching the row to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_currency, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final AppSettingLanguageModel model = orderListModel.get(position);

        // If the name is null, String.valueOf shows the text "null" rather than throwing.
        holder.txtCurrency.setText(String.valueOf(model.getLanguageName()));

    }

    @Override
    public int getItemCount() {
        return orderListModel.size();
    }

    public interface SuccessResponse {
        void onSuccess(HashMap<String, Object> umap);
    }

}
