/*
 * Shows emergency contacts in a RecyclerView, filling each row with the contact name and number of
 * the model at that position. The list handed to the constructor is kept by reference, and its
 * size is the row count. selected() stores a position and then forces every row to rebind.
 */
package com.AC247.user.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.AC247.user.CustomViews.CustomTextView;
import com.AC247.user.Models.EmergencyModel;
import com.AC247.user.R;

import java.util.ArrayList;

public class EmergencyViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so one value is shared by every instance of this adapter; -1 is its starting value.
     */
    private static int selected_pos = -1;
    private ArrayList<EmergencyModel> emergencyArrayList;
    private Context context;

    public EmergencyViewAdapter(ArrayList<EmergencyModel> emergencyArrayList, Context context) {
        this.emergencyArrayList = emergencyArrayList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_emergencyview, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only creates MyViewHolder, whatever the view
        // type.
        final MyViewHolder myViewHolder = (MyViewHolder) holder;

        // Logs the contact number in the tag and the name in the message, at error level, on every
        // bind.
        Log.e("current position   " + emergencyArrayList.get(position).getContact_num(), "selected position   " + emergencyArrayList.get(position).getContact_name());


        myViewHolder.txtContactName.setText(emergencyArrayList.get(position).getContact_name());

        myViewHolder.txtContactNum.setText(emergencyArrayList.get(position).getContact_num());
    }

    public void selected(int selected_pos) {
        Log.i("selected", "selected: ");
        // Writing through this still sets the static field, so every instance sees the new value.
        this.selected_pos = selected_pos;
        // Rebinds every row, not just the rows whose selection changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return emergencyArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivClose;
        CustomTextView txtContactName;
        CustomTextView txtContactNum;

        MyViewHolder(View view) {
            super(view);

            ivClose = view.findViewById(R.id.iv_close);
            txtContactName = view.findViewById(R.id.txt_cnt_name);
            txtContactNum = view.findViewById(R.id.txt_cnt_num);
        }
    }

}
