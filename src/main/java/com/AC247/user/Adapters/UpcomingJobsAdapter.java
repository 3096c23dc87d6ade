/*
 * Fills a RecyclerView with upcoming jobs: each UpcomingJobsData item becomes one
 * adapter_upcomingjobs row showing the booking id, date, category and service, location, status
 * text and provider contact. onCreateViewHolder inflates the row and reads the language short name
 * from the currency preferences. onBindViewHolder uses that name to pick Arabic or default names,
 * sets visibility from the service status code, and stores the row position in view tags so click
 * handlers can find their item later. Cancel taps go to the static successResponse callback, while
 * the phone and message buttons open the dialer or a messaging app.
 */
package com.AC247.user.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.AC247.user.CustomViews.CustomButton;
import com.AC247.user.CustomViews.CustomTextView;
import com.AC247.user.Helpers.Utils;
import com.AC247.user.Models.UpcomingJobsData;
import com.AC247.user.R;

import java.util.HashMap;
import java.util.List;

public class UpcomingJobsAdapter extends RecyclerView.Adapter<UpcomingJobsAdapter.MyViewHolder> {

    private List<UpcomingJobsData> orderListModel;
    /**
     * Reassigned at the start of every bind, so it holds the most recently bound item; the click
     * handlers therefore look up their own item by tag instead of reading this field.
     */
    UpcomingJobsData listModel;
    int i =1;
    private Context mContext;
    SharedPreferences prefs;

    private SharedPreferences getspCurrency;
    private String strLanguage, strLanguageShortName;
    /**
     * Static, so one listener is shared by every adapter instance: whichever caller set it last
     * receives cancel taps from all lists, and while it is null cancel taps do nothing.
     */
    public static UpcomingJobsAdapter.SuccessResponse successResponse;

    public interface SuccessResponse {
        void onSuccess(HashMap<String, Object> successHashMap);
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated, so each rebind only
     * sets text, visibility and listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CustomTextView txtBookingId, txtBookingDate, txtBookingCategory, txtStatus, txtProviderAddress, txtDriverName, txtDriverPhone;

        public LinearLayout llPastjobsParent;
        public CustomButton btnCancelJobsUpcoming;
        RelativeLayout rlProviderDetailsLyt; ImageButton imgDriverPhone, imgDriverMessage;
        public MyViewHolder(View view) {
            super(view);

            txtBookingId = (CustomTextView) view.findViewById(R.id.txt_bookingid);
            txtBookingDate = (CustomTextView) view.findViewById(R.id.txt_booking_date);
            txtBookingCategory = (CustomTextView) view.findViewById(R.id.txt_booking_category);
            txtProviderAddress = (CustomTextView) view.findViewById(R.id.txt_job_location);
            txtStatus = (CustomTextView) view.findViewById(R.id.txt_status);
            llPastjobsParent = (LinearLayout) view.findViewById(R.id.ll_pastjobs_parent);
            btnCancelJobsUpcoming= (CustomButton) view.findViewById(R.id.btn_canceljobs_upcoming);
            rlProviderDetailsLyt= (RelativeLayout) view.findViewById(R.id.rl_parent_lyt_provider_details);
            txtDriverName = (CustomTextView) view.findViewById(R.id.txt_Driver_name_label);
            txtDriverPhone = (CustomTextView) view.findViewById(R.id.txt_Driver_ph_label);
            imgDriverPhone = (ImageButton) view.findViewById(R.id.img_phone);
            imgDriverMessage = (ImageButton) view.findViewById(R.id.img_message);
        }
    }


    public UpcomingJobsAdapter(Context mContext, List<UpcomingJobsData> orderListModel) {
        this.mContext = mContext;
        this.orderListModel = orderListModel;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_upcomingjobs, parent, false);
        // The language read here goes into fields that every later bind uses; RecyclerView always
        // creates a holder before binding it, so the fields are set before onBindViewHolder reads
        // them.
        getspCurrency = mContext.getSharedPreferences(Utils.PREFS_NAME_CURRENCY, Context.MODE_PRIVATE);
         strLanguage = getspCurrency.getString(Utils.SP_LANGUAGE, null);
        strLanguageShortName = getspCurrency.getString(Utils.SP_LANGUAGE_SHORT_NAME, null);
        // A missing short name falls back to "en", which keeps the equals calls in
        // onBindViewHolder from running on null.
        if(strLanguageShortName==null) {
            strLanguageShortName = "en";
        }

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
         listModel = orderListModel.get(position);

        Log.i("bind--", "onBindViewHolder-->: " + listModel.getBookingId());
        //UPCOMING JOBS
        holder.txtBookingId.setText(String.valueOf(listModel.getBookingId()));
        holder.txtBookingDate.setText(listModel.getJobDate());
        //Drivername and phone
        holder.txtDriverName.setText(mContext.getResources().getString(R.string.provider_name)+":-" + listModel.getDriverName());
        holder.txtDriverPhone.setText(mContext.getResources().getString(R.string.provider_phone)+":-" + listModel.getDriverPhoneNumber());

        // Only "ar" can switch to Arabic names; "en" and any other language show the default
        // category and service names.
        if(strLanguageShortName.equals("en")) {
            holder.txtBookingCategory.setText(listModel.getCategoryName() + " - " + listModel.getServiceName());

        }
        else if(strLanguageShortName.equals("ar")) {
            // Arabic text is used only when the Arabic category is neither empty nor a single
            // space and the Arabic service is not a single space; for example, categoryAr " "
            // falls to the default "category - service" text, as do the other else branches.
            if(!listModel.getCategoryAr().equals("")){
                if(!listModel.getCategoryAr().equals(" ")) {
                    if (!listModel.getServiceAr().equals(" ")) {
                        holder.txtBookingCategory.setText(listModel.getCategoryAr() + " - " + listModel.getServiceAr());
                    } else {
                        holder.txtBookingCategory.setText(listModel.getCategoryName() + " - " + listModel.getServiceName());
                    }
                }else {
                    holder.txtBookingCategory.setText(listModel.getCategoryName() + " - " + listModel.getServiceName());
                }
            }else {
                holder.txtBookingCategory.setText(listModel.getCategoryName() + " - " + listModel.getServiceName());
            }

        }
        else{
            holder.txtBookingCategory.setText(listModel.getCategoryName() + " - " + listModel.getServiceName());
        }


        //ORDER STATUS
        Log.i("bind--", "getServiceStatus-->: " + listModel.getServiceStatus());
        // Status codes pick the row state: 14 and 15 hide both the cancel button and the provider
        // details, 13 shows the details without cancel, and 12 or any other code keeps cancel
        // visible with the details hidden. For example, status 7 shows the not-complete text.
        // Every branch sets both visibilities because a recycled holder may still carry the
        // previous row's settings.
        if (listModel.getServiceStatus() == 14) {
            holder.txtStatus.setText(R.string.upcoming_job_cancelled);
            holder.btnCancelJobsUpcoming.setVisibility(View.GONE);
            holder.rlProviderDetailsLyt.setVisibility(View.GONE);
        }else if (listModel.getServiceStatus() == 15) {
            holder.txtStatus.setText(R.string.upcoming_job_cancelled_driver);
            holder.btnCancelJobsUpcoming.setVisibility(View.GONE);
            holder.rlProviderDetailsLyt.setVisibility(View.GONE);
        }
        else
        {
            if (listModel.getServiceStatus() == 13) { //filter for Provider - Job - Accepted

                holder.txtStatus.setText(R.string.upcoming_job_accepted_driver);
                holder.btnCancelJobsUpcoming.setVisibility(View.GONE);
                holder.rlProviderDetailsLyt.setVisibility(View.VISIBLE);
            }else{
                if (listModel.getServiceStatus() == 12) { //filter for requesting
                    holder.txtStatus.setText(R.string.booking_requesting);
                    holder.btnCancelJobsUpcoming.setVisibility(View.VISIBLE);
                    holder.rlProviderDetailsLyt.setVisibility(View.GONE);
                }
                else {  //filter for all other status
                    holder.txtStatus.setText(R.string.upcoming_job_not_complete);
                    holder.btnCancelJobsUpcoming.setVisibility(View.VISIBLE);
                    holder.rlProviderDetailsLyt.setVisibility(View.GONE);
                }
            }
        }

        //CANCEL BUTTON
        holder.btnCancelJobsUpcoming.setTag(position);
        holder.btnCancelJobsUpcoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int)v.getTag();
                final UpcomingJobsData listModel = orderListModel.get(pos);
                HashMap<String, Object> map = new HashMap<>();
                // The receiver gets only the booking id under the "book_id" key; what happens to
                // the booking is left to the callback.
                map.put("book_id", listModel.getBookingId());
                if (successResponse != null) {
                    successResponse.onSuccess(map);
                }
            }
        });

        holder.txtProviderAddress.setText(String.valueOf(listModel.getCustomerLocation()));
        holder.llPastjobsParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        holder.imgDriverPhone.setTag(position);
        holder.imgDriverPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                final UpcomingJobsData listModel = orderListModel.get(pos);
                callDriverTelephonyManager(String.valueOf(listModel.getDriverPhoneNumber()));
            }
        });
        holder.imgDriverMessage.setTag(position);
        holder.imgDriverMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                final UpcomingJobsData listModel = orderListModel.get(pos);
                callDriverMessageManager(String.valueOf(listModel.getDriverName()), String.valueOf(listModel.getDriverPhoneNumber()));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the list given to the constructor, which is kept by reference rather than copied.
        return orderListModel.size();
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call. A device
     * with no dialer raises ActivityNotFoundException, which is shown as a toast, and a null or
     * empty number shows a different toast.
     */
    private void callDriverTelephonyManager(String driverNumber) {
        if (driverNumber != null && !driverNumber.isEmpty()) {
            try {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + driverNumber));
                mContext.startActivity(callIntent);
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(mContext, R.string.no_is_not_found, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, R.string.no_mobile_num, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens a messaging app through an smsto: URI, with the body prefilled as "Hi " plus the
     * driver name. If no app handles the intent, the exception is caught and nothing is shown; a
     * null or empty number shows a toast.
     */
    private void callDriverMessageManager(String driverName, String driverNumber) {
        if (driverNumber != null && !driverNumber.isEmpty()) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:" + driverNumber));
                String message = "Hi "+driverName;
                intent.putExtra("sms_body", message);
                mContext.startActivity(intent);
            } catch (android.content.ActivityNotFoundException ex) {

            }
        } else {
            Toast.makeText(mContext, R.string.no_mobile_num, Toast.LENGTH_SHORT).show();
        }
    }
}
