/*
 * Abstract RecyclerView adapter that shows items as single-choice rows, with at most one radio
 * button checked at a time. A tap on the row or on its radio stores that row's adapter position in
 * mSelectedItem and rebinds every row. onBindViewHolder then checks only the row whose position
 * matches. The holder looks up the text views, but a subclass fills them, as
 * Radio_old_MapCategorySubAdapter does after calling super.
 */
package com.AC247.user.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.AC247.user.CustomViews.CustomTextView;
import com.AC247.user.R;

import java.util.List;

public abstract class RadioMapSubCategoryAdapter<T> extends RecyclerView.Adapter<RadioMapSubCategoryAdapter.ViewHolder> {

    List<T> mItems;
    private Context mContext;
    /**
     * -1 means nothing is selected, since no position is negative.
     */
    private int mSelectedItem = -1;
    RadioMapSubCategoryAdapter(Context context, List<T> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public RadioMapSubCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_mapsubcategory, parent, false);
        return new RadioMapSubCategoryAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RadioMapSubCategoryAdapter.ViewHolder holder, int position) {
        // Set on every bind, so a recycled holder drops the check of the row it showed before.
        holder.rbSelectCategory.setChecked(position == mSelectedItem);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RadioButton rbSelectCategory;
        CustomTextView txtCategoryName,txtCategoryBasefare;
        ViewHolder(View itemView) {
            super(itemView);
            txtCategoryName = (CustomTextView) itemView.findViewById(R.id.txt_category_name);
            txtCategoryBasefare = (CustomTextView) itemView.findViewById(R.id.txt_base_fare);
            // The row layout is shared with MapCategorySubAdapter, which keeps its radio hidden.
            rbSelectCategory = (RadioButton) itemView.findViewById(R.id.rb_select_category);
            rbSelectCategory.setVisibility(View.VISIBLE);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectedItem = getAdapterPosition();
                    // The whole range is rebound because the previously checked row must be
                    // unchecked, and its position is not stored anywhere.
                    notifyItemRangeChanged(0, mItems.size());
                }
            };
            itemView.setOnClickListener(clickListener);
            rbSelectCategory.setOnClickListener(clickListener);
        }
    }
}
