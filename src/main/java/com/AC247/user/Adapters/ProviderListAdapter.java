/*
 * Lists service providers as RecyclerView rows showing a picture, full name, distance in
 * kilometres and star rating, and reports taps to one static listener. onCreateViewHolder inflates
 * a row and rereads the chosen category and subcategory ids from the request-state preferences.
 * onBindViewHolder fills the row from the list item at its position and attaches three click
 * handlers. Each handler builds a map of that provider's details plus the two ids and a click tag,
 * and passes it to successResponse when a listener has been set. selected stores a position in a
 * static field and rebinds every row.
 */
package com.AC247.user.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.AC247.user.CustomViews.CustomButton;
import com.AC247.user.CustomViews.CustomTextView;
import com.AC247.user.Helpers.RatingBar.SimpleRatingBar;
import com.AC247.user.Helpers.Utils;
import com.AC247.user.Models.ProviderListData;
import com.AC247.user.R;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class ProviderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {



    String TAG = "ProviderListAdapter";


    /**
     * Static, so every instance of this adapter reports clicks to the same listener; taps are
     * dropped while it is null.
     */
    public static SuccessResponse successResponse;
    public SharedPreferences spPrefs;
    String categoryId, subCategoryId;
    /**
     * Static and starting at -1, which matches no position; all adapter instances share it.
     */
    private static int selected_pos = -1;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView imgProviderImage;
        CustomTextView txtProviderName, txtProviderMiles;
        SimpleRatingBar rbProviderRating;
        CustomButton btnProviderMoreinfo, btnProviderBookNow;


        MyViewHolder(View view) {
            super(view);
            imgProviderImage = view.findViewById(R.id.img_provider);
            txtProviderName = view.findViewById(R.id.txt_provider_name);
            txtProviderMiles = view.findViewById(R.id.txt_provider_miles);
            rbProviderRating = view.findViewById(R.id.rb_provider_rating);
            btnProviderMoreinfo = view.findViewById(R.id.btn_provider_moreinfo);
            btnProviderBookNow = view.findViewById(R.id.btn_provider_booknow);

        }
    }


    /**
     * Held by reference; index i of this list backs row i.
     */
    private ArrayList<ProviderListData> providerArrayList;
    private Context context;

    public ProviderListAdapter(Context context, ArrayList<ProviderListData> providerArrayList) {
        this.providerArrayList = providerArrayList;
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_providerlist, parent, false);
        // The ids are reread on every inflation into shared fields, so the maps built by all rows
        // carry the values read most recently.
        spPrefs = context.getSharedPreferences(Utils.MY_PREFS_REQUEST_STATE, Context.MODE_PRIVATE);
        categoryId = spPrefs.getString(Utils.B_CATEGORY_ID, null);
        subCategoryId = spPrefs.getString(Utils.B_SUB_CATEGORY_ID, null);
        Log.i(TAG, "onCreateViewHolder: "+categoryId+" "+subCategoryId);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // The cast holds because onCreateViewHolder only ever returns MyViewHolder.
        final MyViewHolder mainHolder = (MyViewHolder) holder;

        Log.e("current position   " + position, "selected position   " + selected_pos);
        Log.i(TAG, "onBindViewHolder: in the profile image-->"+providerArrayList.get(position).getPropic());

        // A missing picture arrives as the string "null". In that case the image of a recycled row
        // is cleared and only the circular rounding is applied.
        if (!providerArrayList.get(position).getPropic().equals("null")) {
            mainHolder.imgProviderImage.setImageURI(Utils.BASE_URL + providerArrayList.get(position).getPropic());
            int colorPrimary = context.getResources().getColor(R.color.colorPrimary);
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
            roundingParams.setBorder(colorPrimary, 1.0f);
            roundingParams.setRoundAsCircle(true);
            mainHolder.imgProviderImage.getHierarchy().setRoundingParams(roundingParams);
        } else {
            mainHolder.imgProviderImage.setImageURI((String) null);
            int colorPrimary = context.getResources().getColor(R.color.colorPrimary);
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
            roundingParams.setBorder(colorPrimary, 1.0f);
            roundingParams.setRoundAsCircle(true);
            mainHolder.imgProviderImage.getHierarchy().setRoundingParams(roundingParams);
        }


        mainHolder.txtProviderName.setText(providerArrayList.get(position).getFname() + " " + providerArrayList.get(position).getLname());

        // The distance text is a number followed by a unit. Only the part before the first space
        // is kept and " KM" is appended, so "3.2 km" shows "3.2 KM". The string "null" hides the
        // label. VISIBLE is set again in the other branch because a recycled row may have been
        // hidden.
        if (!providerArrayList.get(position).getMiles().equals("null")) {
            String milestxt = providerArrayList.get(position).getMiles();
            String[] milesarr = milestxt.split(" ");
            String miles = milesarr[0];
            mainHolder.txtProviderMiles.setText(miles+" KM");
            mainHolder.txtProviderMiles.setVisibility(View.VISIBLE);
        } else {
            mainHolder.txtProviderMiles.setVisibility(View.GONE);
        }


        // The handler reads the list at the position captured when the row was bound. The map
        // carries the raw miles and picture text, "null" included, with click set to "moreinfo".
        mainHolder.btnProviderMoreinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("btnProviderMoreinfo", "onClick: btnProviderMoreinfo-> ");
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("id", providerArrayList.get(position).getId());
                hashMap.put("fname", providerArrayList.get(position).getFname());
                hashMap.put("lname", providerArrayList.get(position).getLname());
                hashMap.put("date", providerArrayList.get(position).getCurrentDate());
                hashMap.put("time", providerArrayList.get(position).getCurrentTime());
                hashMap.put("miles", providerArrayList.get(position).getMiles());
                hashMap.put("pro_pic", providerArrayList.get(position).getPropic());
                hashMap.put("service_desc", providerArrayList.get(position).getServiceDesc());
                hashMap.put("categoryid", categoryId);
                hashMap.put("rating", providerArrayList.get(position).getRating());//rating
                hashMap.put("click", "moreinfo");
                hashMap.put("subcategoryid", subCategoryId);
                if (successResponse != null) {
                    successResponse.onSuccess(hashMap);
                }


            }
        });

        // Tapping the picture sends the same map with click set to "profileimage", so the receiver
        // can tell it apart from the buttons.
        mainHolder.imgProviderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("btnProviderMoreinfo", "onClick: btnProviderMoreinfo-> ");
                HashMap<String, Object> hashMap = new HashMap<String, Object>();

                hashMap.put("id", providerArrayList.get(position).getId());
                hashMap.put("fname", providerArrayList.get(position).getFname());
                hashMap.put("lname", providerArrayList.get(position).getLname());
                hashMap.put("date", providerArrayList.get(position).getCurrentDate());
                hashMap.put("time", providerArrayList.get(position).getCurrentTime());
                hashMap.put("miles", providerArrayList.get(position).getMiles());
                hashMap.put("pro_pic", providerArrayList.get(position).getPropic());
                hashMap.put("service_desc", providerArrayList.get(position).getServiceDesc());
                hashMap.put("categoryid", categoryId);
                hashMap.put("rating", providerArrayList.get(position).getRating());//rating
                hashMap.put("click", "profileimage");
                hashMap.put("subcategoryid", subCategoryId);
                if (successResponse != null) {
                    successResponse.onSuccess(hashMap);
                }


            }
        });

        // Same map as the more-info button, with click set to "booknow".
        mainHolder.btnProviderBookNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("btnProviderMoreinfo", "onClick: btnProviderMoreinfo-> ");
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("id", providerArrayList.get(position).getId());
                hashMap.put("fname", providerArrayList.get(position).getFname());
                hashMap.put("lname", providerArrayList.get(position).getLname());
                hashMap.put("date", providerArrayList.get(position).getCurrentDate());
                hashMap.put("time", providerArrayList.get(position).getCurrentTime());
                hashMap.put("miles", providerArrayList.get(position).getMiles());
                hashMap.put("pro_pic", providerArrayList.get(position).getPropic());
                hashMap.put("service_desc", providerArrayList.get(position).getServiceDesc());
                hashMap.put("categoryid", categoryId);
                hashMap.put("rating", providerArrayList.get(position).getRating());//rating
                hashMap.put("click", "booknow");
                hashMap.put("subcategoryid", subCategoryId);
                if (successResponse != null) {
                    successResponse.onSuccess(hashMap);
                }


            }
        });

        Log.i(TAG, "onBindViewHolder: in the position --->"+providerArrayList.get(position).getRating());
        // A null rating empties the bar, so a recycled row does not keep another provider's stars.
        if (providerArrayList.get(position).getRating() == null) {
            Log.i(TAG, "onBindViewHolder: rating is null-->"+providerArrayList.get(position).getId());
            mainHolder.rbProviderRating.setRating(0);
        } else {
            try {
                // Tries an integer parse first, then a float parse, so "4" becomes 4 and "3.5"
                // becomes 3.5. Text that is neither (such as "null" for a provider without a
                // rating) empties the bar.
                int rating = Integer.parseInt(providerArrayList.get(position).getRating());
                System.out.println("It's an integer: " + rating);
                mainHolder.rbProviderRating.setRating(rating);
            } catch (NumberFormatException e) {
                try {

                    Float rate = Float.parseFloat(providerArrayList.get(position).getRating());
                    mainHolder.rbProviderRating.setRating(rate);
                } catch (NumberFormatException f) {
                    mainHolder.rbProviderRating.setRating(0);
                }
            }
        }


    }

    /**
     * Every instance sees the new position because the field is static. notifyDataSetChanged then
     * rebinds all visible rows, and each bind logs the position.
     */
    public void selected(int position) {
        Log.i("selected", "selected: ");
        selected_pos = position;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return providerArrayList.size();
    }


    /**
     * Formats with at most two decimals and parses the text back: 3.14159 becomes "3.14" and then
     * 3.14, while 2.0 becomes "2" and then 2.0.
     */
    double roundTwoDecimals(double d) {
        DecimalFormat twoDForm = new DecimalFormat("#.##");
        return Double.valueOf(twoDForm.format(d));
    }

    /**
     * Divides by the kilometres in a mile, so 16.09 km gives 10.0 miles.
     */
    static double convertIntoMiles(double kilometre) {
        return kilometre / 1.609;
    }

    /**
     * Receives the map built by a row click; its "click" entry tells which control was tapped.
     */
    public interface SuccessResponse {
        void onSuccess(HashMap<String, Object> result);
    }
}
