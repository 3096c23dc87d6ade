/*
 * Shows time-slot strings as radio buttons in the time-slot row and reports a tapped slot through
 * the static successResponse callback. Each bind sets the button text and attaches a new click
 * listener. That listener marks the button selected and sends the slot text at the holder's
 * current position. The holder also gives the row's checkable button an empty click listener.
 */
package com.AC247.user.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.AC247.user.Helpers.CustomCheckButton.CheckableButton;
import com.AC247.user.R;

import java.util.HashMap;
import java.util.List;

public class TimeSlotAdapter extends RecyclerView.Adapter<TimeSlotAdapter.MyViewHolder> {

    private List<String> timeSlotList;
    private LayoutInflater inflater;
    private Context mContext;
    private HashMap<Integer, Boolean> isChecked = new HashMap<>();

    public TimeSlotAdapter(Context context, List<String> timeSlotList) {
        this.mContext = context;

        this.timeSlotList = timeSlotList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_timeslot, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.rbRimeSlot.setText(timeSlotList.get(position));

        holder.rbRimeSlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setSelected sets the view's selected state, which is separate from the
                // RadioButton's checked state.
                holder.rbRimeSlot.setSelected(true);
                // position is the value captured at bind time and can differ from the current
                // position after items move, which is why the callback uses getAdapterPosition.
                Log.i("selected position", "onClick: -->"+position);
                // The callback is static and shared by every adapter instance. While it is null, a
                // tap is only logged; otherwise it gets the tapped slot's text.
                if (successResponse != null) {
                    successResponse.onSuccess(timeSlotList.get(holder.getAdapterPosition()));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return timeSlotList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public CheckableButton checkableBtn;
        public RadioButton rbRimeSlot;

        public MyViewHolder(View view) {
            super(view);
            checkableBtn = (CheckableButton) view.findViewById(R.id.cb_timeslot);
            rbRimeSlot = (RadioButton) view.findViewById(R.id.rb_timeslot);

            // Setting a listener makes the button clickable, but a tap on it reports no slot.
            checkableBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    public static SuccessResponse successResponse;

    public interface SuccessResponse {
        /**
         * Receives the text of the tapped slot as taken from timeSlotList.
         */
        void onSuccess(String response);
    }
}
