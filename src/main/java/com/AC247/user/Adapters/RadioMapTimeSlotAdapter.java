/*
 * Abstract adapter over mItems that inflates the time-slot row and tracks one selected row
 * position. A tap on a row records that row's adapter position and rebinds all rows.
 * onBindViewHolder sets nothing itself, so what a row shows is left to a subclass override.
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

public abstract class RadioMapTimeSlotAdapter<T> extends RecyclerView.Adapter<RadioMapTimeSlotAdapter.ViewHolder> {

    List<T> mItems;
    private Context mContext;
    /**
     * -1 until a row is tapped.
     */
    private int mSelectedItem = -1;
    RadioMapTimeSlotAdapter(Context context, List<T> items) {
        mContext = context;
        mItems = items;
    }


    @Override
    public RadioMapTimeSlotAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_timeslot, parent, false);
        return new RadioMapTimeSlotAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RadioMapTimeSlotAdapter.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RadioButton rBTimeSlot;
        CustomTextView txtCategoryName,txtCategoryBasefare;
        ViewHolder(View itemView) {
            super(itemView);
            // Only the row view gets the click listener below; the radio found here gets none.
            rBTimeSlot = (RadioButton) itemView.findViewById(R.id.rg_selcet_category);
            View.OnClickListener clickListener = view -> {
                mSelectedItem = getAdapterPosition();
                // Rebinding every row lets an overriding bind redraw both the old and the new
                // selection.
                notifyItemRangeChanged(0, mItems.size());
            };
            itemView.setOnClickListener(clickListener);
        }
    }
}
