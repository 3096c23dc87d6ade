/*
 * Shows the user's ongoing bookings as RecyclerView rows, each with a localized booking date, a
 * category and service title, the driver's name and avatar, the customer location and the driver's
 * star rating. onCreateViewHolder inflates a row and reloads the language short name from the
 * currency preferences, and onBindViewHolder uses that value to choose English or Arabic titles.
 * onBindViewHolder fills the row from the list item at its position and ends by calling
 * getDriverRating. getDriverRating reads the driver's node in the Firebase Realtime Database once
 * and writes the rating into that same holder when the answer arrives. The list is kept by
 * reference, so changes to it show only after the adapter is notified.
 */
package com.AC247.user.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.AC247.user.CustomViews.CustomButton;
import com.AC247.user.CustomViews.CustomTextView;
import com.AC247.user.Helpers.RatingBar.SimpleRatingBar;
import com.AC247.user.Helpers.Utils;
import com.AC247.user.Models.OnGoingJobsData;
import com.AC247.user.R;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.List;

public class OnGoingJobsAdapter extends RecyclerView.Adapter<OnGoingJobsAdapter.MyViewHolder> {

    SharedPreferences prefs;
    String strdriverIdFB;
    /**
     * Backing list, kept by reference from the constructor; its size is the row count and index i
     * backs row i.
     */
    private List<OnGoingJobsData> orderListModel;
    private String strLanguage;
    private SharedPreferences getspCurrency;
    int i = 1;

    /**
     * Item of the row bound most recently; it is overwritten at each bind, so it only describes
     * the current row while onBindViewHolder runs.
     */
    OnGoingJobsData listModel;
    private Context mContext;
    /**
     * Static, so every instance of this adapter shares this one listener slot.
     */
    public static SuccessResponse successResponse;
    private String strLanguageShortName;

    DatabaseReference driverDatabaseBRef, driverEstDistanceDurationDatabaseBRef;
    /**
     * getDriverRating stores each new listener in this field, so it holds only the listener added
     * by the latest bind.
     */
    ValueEventListener driverValueEventListener, driverEstDistanceDurationValueEventListener;

    @Override
    public int getItemCount() {
        return orderListModel.size();
    }


    /**
     * Looks up the row's views once per inflation, so binding does not search the layout again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView imgBookingDriver;
        public CustomTextView txtBookingId, txtBookingDate, txtBookingCategory, txtProviderName, txtProviderAddress;
        SimpleRatingBar rbProvider;
        public TextView itemName, itemQty, itemPrice, itemTotal;
        public CustomButton btnViewDetails;


        public MyViewHolder(View view) {
            super(view);
            imgBookingDriver = view.findViewById(R.id.img_booking_driver);
            txtBookingId = view.findViewById(R.id.txt_bookingid);
            txtBookingDate = view.findViewById(R.id.txt_booking_date);
            txtBookingCategory = view.findViewById(R.id.txt_booking_category);
            txtProviderName = view.findViewById(R.id.txt_providername);
            txtProviderAddress = view.findViewById(R.id.txt_provideraddress);
            rbProvider = view.findViewById(R.id.rb_provider);
            btnViewDetails = view.findViewById(R.id.btn_viewdetails);

        }
    }


    public OnGoingJobsAdapter(Context mContext, List<OnGoingJobsData> orderListModel) {
        this.mContext = mContext;
        this.orderListModel = orderListModel;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_ongoingjobs, parent, false);
        // Reread on every inflation into shared fields, so every later bind uses the value read
        // most recently.
        getspCurrency = mContext.getSharedPreferences(Utils.PREFS_NAME_CURRENCY, Context.MODE_PRIVATE);
        strLanguage = getspCurrency.getString(Utils.SP_LANGUAGE, null);
        strLanguageShortName = getspCurrency.getString(Utils.SP_LANGUAGE_SHORT_NAME, null);
        // A missing short name means English, so the comparisons in onBindViewHolder never see
        // null.
        if (strLanguageShortName == null) {
            strLanguageShortName = "en";
        }

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        listModel = orderListModel.get(position);


        String date = listModel.getJobDate();
        String bookingDate;
        // Expects text shaped like "Ddd,Mmm D,YYYY". Splitting on commas gives the day name, then
        // month plus day number, then year. Splitting the middle part on a space gives the month,
        // then the day number. The day and month abbreviations are swapped for localized strings
        // and the pieces are rejoined with the same separators.
        try {
            String[] myarr = date.split(",");
            String Day = myarr[0];
            String dateandmonth = myarr[1];
            String year = myarr[2];
            String[] dateandmonthDate = dateandmonth.split(" ");
            String month = dateandmonthDate[0];
            String Date = dateandmonthDate[1];

            String setDay = "";
            // Only three-letter English abbreviations in title case or lower case match; anything
            // else throws, which sends control to the catch.
            switch (Day) {
                case "Sun":
                case "sun":
                    setDay = mContext.getResources().getString(R.string.Sunday_3);
                    break;
                case "Mon":
                case "mon":
                    setDay = mContext.getResources().getString(R.string.Monday_3);
                    break;
                case "Tue":
                case "tue":
                    setDay = mContext.getResources().getString(R.string.Tuesday_3);
                    break;
                case "Wed":
                case "wed":
                    setDay = mContext.getResources().getString(R.string.Wednesday_3);
                    break;
                case "Thu":
                case "thu":
                    setDay = mContext.getResources().getString(R.string.Thursday_3);
                    break;
                case "Fri":
                case "fri":
                    setDay = mContext.getResources().getString(R.string.Friday_3);
                    break;
                case "Sat":
                case "sat":
                    setDay = mContext.getResources().getString(R.string.Saterday_3);
                    break;
                default:
                    throw new IllegalStateException("Unexpected value: " + Day);
            }

            String setMonth = "";
            switch (month) {
                case "Jan":
                case "jan":
                    setMonth = mContext.getResources().getString(R.string.January_3);

                    break;
                case "Feb":
                case "feb":
                    setMonth = mContext.getResources().getString(R.string.February_3);
                    break;
                case "Mar":
                case "mar":
                    setMonth = mContext.getResources().getString(R.string.March_3);
                    break;
                case "Apr":
                case "apr":
                    setMonth = mContext.getResources().getString(R.string.April_3);
                    break;
                case "May":
                case "may":
                    setMonth = mContext.getResources().getString(R.string.May_3);
                    break;
                case "Jun":
                case "jun":
                    setMonth = mContext.getResources().getString(R.string.June_3);
                    break;
                case "Jul":case "jul":
                    setMonth = mContext.getResources().getString(R.string.July_3);
                    break;
                case "Aug":case "aug":
                    setMonth = mContext.getResources().getString(R.string.August_3);
                    break;
                case "Sep":case "sep":
                    setMonth = mContext.getResources().getString(R.string.September_3);
                    break;
                case "Oct":case "oct":
                    setMonth = mContext.getResources().getString(R.string.October_3);
                    break;
                case "Nov":case "nov":
                    setMonth = mContext.getResources().getString(R.string.November_3);
                    break;
                case "Dec":case "dec":
                    setMonth = mContext.getResources().getString(R.string.December_3);
                    break;
                default:
                    throw new IllegalStateException("Unexpected value: " + month);
            }

            bookingDate = setDay + "," + setMonth + " " + Date + "," + year;
        } catch (Exception e) {
            e.printStackTrace();
            bookingDate = null;
        }

        if (bookingDate != null){
            holder.txtBookingDate.setText(bookingDate);
        }else {
            holder.txtBookingDate.setText(date);
        }



        Log.i("bind--", "onBindViewHolder-->: " + listModel.getBookingId());

        // String.valueOf turns the id into text whatever its type, so a numeric id never reaches
        // the setText overload that takes a resource id.
        holder.txtBookingId.setText(String.valueOf(listModel.getBookingId()));


        // English, any unrecognised language and Arabic rows without usable Arabic names all show
        // the default category and service joined by " - ".
        if (strLanguageShortName.equals("en")) {
            holder.txtBookingCategory.setText(listModel.getCategoryName() + " - " + listModel.getServiceName());
        } else if (strLanguageShortName.equals("ar")) {
            // Arabic names are used only when the Arabic category is neither empty nor a single
            // space and the Arabic service is not a single space; every other case falls back to
            // the default names.
            if (!listModel.getCategoryAr().equals("")) {
                if (!listModel.getCategoryAr().equals(" ")) {
                    if (!listModel.getServiceAr().equals(" ")) {
                        holder.txtBookingCategory.setText(listModel.getCategoryAr() + " - " + listModel.getServiceAr());
                    } else {
                        holder.txtBookingCategory.setText(listModel.getCategoryName() + " - " + listModel.getServiceName());
                    }
                } else {
                    holder.txtBookingCategory.setText(listModel.getCategoryName() + " - " + listModel.getServiceName());
                }

            } else {
                holder.txtBookingCategory.setText(listModel.getCategoryName() + " - " + listModel.getServiceName());
            }

        } else {
            holder.txtBookingCategory.setText(listModel.getCategoryName() + " - " + listModel.getServiceName());
        }


        holder.txtProviderName.setText(listModel.getDriverName());

        // With an avatar path, the image loads from the upload base address plus that path;
        // without one, a fixed default avatar is shown. Both branches apply the same circular crop
        // with a primary-colour border of width 1.
        if (listModel.getDriverAvatar() != null) {
            holder.imgBookingDriver.setImageURI(Utils.BASE_URL_IMAGE_UPLOADS + listModel.getDriverAvatar());
            int colorPrimary = mContext.getResources().getColor(R.color.colorPrimary);
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
            roundingParams.setBorder(colorPrimary, 1.0f);
            roundingParams.setRoundAsCircle(true);
            holder.imgBookingDriver.getHierarchy().setRoundingParams(roundingParams);
        } else {
            holder.imgBookingDriver.setImageURI("http://demo.example/images/driver/default_avatar.png");
            int colorPrimary = mContext.getResources().getColor(R.color.colorPrimary);
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
            roundingParams.setBorder(colorPrimary, 1.0f);
            roundingParams.setRoundAsCircle(true);
            holder.imgBookingDriver.getHierarchy().setRoundingParams(roundingParams);
        }


        holder.txtProviderAddress.setText(listModel.getCustomerLocation());

        System.out.println("listModel.getDriverId==value >>>" + listModel.getDriverId());

        // Called last because its answer arrives later and only touches the rating bar.
        getDriverRating(listModel.getDriverId(), holder);//driver id

    }

    /**
     * Each row reads its driver's node through its own reference, so binding the next row does not
     * detach this row's listener before it answers.
     */
    private void getDriverRating(String driverId, MyViewHolder viewHolder) {
        // The path is the providers node under the root, then the driver id.
        DatabaseReference driverDatabaseBRef = FirebaseDatabase.getInstance().getReference().child(Utils.FIREBASE_PROVIDERS_HEADER).child(driverId);
        // The reference stays local to this call, so the callback removes itself from the exact
        // reference it was added to.
        driverValueEventListener = driverDatabaseBRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A null value means the node does not exist. In that case the rating bar is left
                // as it is.
                if (dataSnapshot.getValue() != null) {

                    Object rating = dataSnapshot.child("rating").getValue();
                    if (rating != null) {
                        // The stored rating may be a number or a string, and going through
                        // toString lets both parse: a stored 4 gives 4.0 stars and 3.5 gives 3.5.
                        viewHolder.rbProvider.setRating(Float.parseFloat(rating.toString()));
                    } else {
                        viewHolder.rbProvider.setRating(0.0f);
                    }
                }

                // Detaching after the first snapshot, empty or not, makes this a one-time read, so
                // later rating changes do not reach the row and no listener outlives the screen.
                if (driverDatabaseBRef != null)
                    driverDatabaseBRef.removeEventListener(this);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A cancelled read only logs. The listener is not removed here, and the bar keeps
                // whatever it showed before.
                Log.e("TAG", "onCancelled: ~~~~" + databaseError.toString());
            }
        });
    }

    /**
     * Callback type for the static successResponse slot; it receives a map of results.
     */
    public interface SuccessResponse {
        void onSuccess(HashMap<String, Object> map);
    }


}
