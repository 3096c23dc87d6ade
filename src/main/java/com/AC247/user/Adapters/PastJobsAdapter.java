/*
 * Shows the user's past jobs as a RecyclerView list and opens a full-screen detail dialog for a
 * finished job, where the user can rate the driver. onCreateViewHolder reads the user, token,
 * language and currency settings from SharedPreferences and builds the single detail dialog held
 * in fields. onBindViewHolder fills each row and wires the card tap to showDialogTripDetails,
 * which fills that dialog, loads the driver's picture and rating from Firebase and shows it.
 * Submitting a rating goes through callUpdateRating. A 401 there triggers callRefreshToken, which
 * stores a new token and repeats the rating call, and a 401 on refresh ends in showTimeOut. Every
 * amount shown passes through convertCurrencyPrice, which scales it by the stored currency rate.
 */
package com.AC247.user.Adapters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.AC247.user.Activities.BaseActivity;
import com.AC247.user.Activities.HomeActivity;
import com.AC247.user.CustomViews.CustomButton;
import com.AC247.user.CustomViews.CustomEditText;
import com.AC247.user.CustomViews.CustomTextView;
import com.AC247.user.Helpers.DecimalUtils;
import com.AC247.user.Helpers.RatingBar.SimpleRatingBar;
import com.AC247.user.Helpers.Retrofit.APIClient;
import com.AC247.user.Helpers.Retrofit.APIInterface;
import com.AC247.user.Helpers.Utils;
import com.AC247.user.Models.PastJobsData;
import com.AC247.user.Models.RatingDriverModel;
import com.AC247.user.Models.RefreshTokenModel;
import com.AC247.user.R;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The adapter works on the list passed to its constructor. After a successful rating it writes the
 * new rating status into the matching items of that same list.
 */
public class PastJobsAdapter extends RecyclerView.Adapter<PastJobsAdapter.MyViewHolder> {
    private List<PastJobsData> orderListModel;
    private Context mContext;
    private String strLanguage, strLanguageShortName;
    /**
     * The editor and the reader both point at the MY_PREFS_NAME file. The reader supplies the user
     * id and access token, and the editor stores tokens returned by callRefreshToken.
     */
    private SharedPreferences.Editor putSpState;
    private SharedPreferences getspCommonState;
    /**
     * Static, so one listener is shared by every adapter instance. Taps on a row's inner layout
     * reach it only when it is non-null.
     */
    private static SuccessResponse successResponse;
    /**
     * Read in onCreateViewHolder and placed before every amount in the dialog. If nothing is
     * stored it is null, and string concatenation then prints "null" in its place.
     */
    private String strCurrencySymbol;
    SharedPreferences prefs;
    /**
     * Currency settings file; it supplies the language, the currency symbol and the conversion
     * rate used by convertCurrencyPrice.
     */
    private SharedPreferences getspCommonCurrency;
    /**
     * ratingBar_pastjob_detail collects the user's new rating, ratingBar_Driver_pastjob_detail
     * shows the driver's rating read from Firebase, and ratingBar_Trip_pastjob_detail shows the
     * rating already stored on the job.
     */
    private SimpleRatingBar ratingBar_pastjob_detail, ratingBar_Driver_pastjob_detail, ratingBar_Trip_pastjob_detail;
    private SimpleDraweeView ivprofpicPastjobdetail;

    /**
     * Views inside the detail dialog. Every opening of the dialog reuses them, so each fill step
     * in showDialogTripDetails must set every value it shows, or the previous job's text stays
     * visible.
     */
    private CustomTextView txt_drivername_pastjob_detail, txt_booking_pastjob_detail, txt_job_request_date_time, txt_pickup_pastjob_detail,
            txt_category_past_job_detail, txt_paymentmode, txt_current_charge_label, txt_trip_status;
    private CustomEditText txtDistance;
    private CustomEditText txt_current_charge, txt_material_fee, txt_misc_fee, txt_discount_driver, txt_final_total, edt_comment_pastjob_detail;
    private CustomEditText txt_promo_code;

    /**
     * Rows of the price breakdown. showDialogTripDetails switches each one between VISIBLE and
     * GONE for the current job, because the same views carry over between openings.
     */
    private LinearLayout ll_current_charge_lyt, ll_material_fee_lyt, ll_misc_fee_lyt, ll_discount_lyt, ll_promo_lyt, ll_final_total_lyt, ll_distance_lyt;

    private CustomButton btn_rating_payment;
    private ImageView imgbtn_back;
    /**
     * One dialog serves every row. It is replaced each time onCreateViewHolder runs, so taps open
     * the dialog built by the most recent call.
     */
    private Dialog dialogShowTripDetail;
    private CardView cv_rating_lyt;
    /**
     * Both are loaded in onCreateViewHolder. userAccessToken is read again before each rating
     * call, so a token saved by callRefreshToken is the one sent.
     */
    private String userId, userAccessToken;
    /**
     * The reference and listener of the current driver lookup. They are kept so the next lookup,
     * or the listener itself, can detach it.
     */
    private DatabaseReference driverDatabaseBRef;
    private ValueEventListener driverValueEventListener;

    int i = 1;

    /**
     * Stores the given list reference as is. getItemCount and every bind read it directly, so a
     * caller that changes the list must notify the adapter.
     */
    public PastJobsAdapter(Context mContext, List<PastJobsData> orderListModel) {
        this.mContext = mContext;
        this.orderListModel = orderListModel;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Besides inflating the row, each call reloads the settings and rebuilds the detail
        // dialog, so this work repeats for every view holder the RecyclerView creates.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_pastjobs, parent, false);
        putSpState = mContext.getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        getspCommonState = mContext.getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE);
        getspCommonCurrency = mContext.getSharedPreferences(Utils.PREFS_NAME_CURRENCY, Context.MODE_PRIVATE);
        // Either value can be null when nothing is stored. callRefreshToken sends them exactly as
        // read here.
        userId = getspCommonState.getString(Utils.SP_USERID, null);
        userAccessToken = getspCommonState.getString(Utils.SP_USER_ACCESSTOKEN, null);
        strLanguage = getspCommonCurrency.getString(Utils.SP_LANGUAGE, null);
        strLanguageShortName = getspCommonCurrency.getString(Utils.SP_LANGUAGE_SHORT_NAME, null);
        // Defaulting to "en" keeps the language checks in onBindViewHolder and
        // showDialogTripDetails from comparing against null.
        if (strLanguageShortName == null) {
            strLanguageShortName = "en";
        }
        strCurrencySymbol = getspCommonCurrency.getString(Utils.SP_CURRENCY_SYMBOL, null);
        Log.e("onCreateViewHolder: ", String.valueOf(strCurrencySymbol));

        // Full screen under AppTheme and not cancelable, so the back key does not close it. Only
        // imgbtn_back dismisses it.
        dialogShowTripDetail = new Dialog(mContext, R.style.AppTheme);
        dialogShowTripDetail.setContentView(R.layout.layout_pastjob_details);
        dialogShowTripDetail.setCancelable(false);

        imgbtn_back = dialogShowTripDetail.findViewById(R.id.imgbtn_back);
        ivprofpicPastjobdetail = dialogShowTripDetail.findViewById(R.id.iv_prof_pic_pastjob_detail);
        txt_drivername_pastjob_detail = dialogShowTripDetail.findViewById(R.id.txt_drivername_pastjob_detail);
        txt_booking_pastjob_detail = dialogShowTripDetail.findViewById(R.id.txt_booking_pastjob_detail);
        txt_job_request_date_time = dialogShowTripDetail.findViewById(R.id.txt_job_request_date_time);
        txt_pickup_pastjob_detail = dialogShowTripDetail.findViewById(R.id.txt_pickup_pastjob_detail);
        txt_category_past_job_detail = dialogShowTripDetail.findViewById(R.id.category_past_job_detail);
        txt_paymentmode = dialogShowTripDetail.findViewById(R.id.txt_paymentmode);
        txt_trip_status = dialogShowTripDetail.findViewById(R.id.txt_trip_status);
        txt_current_charge_label = dialogShowTripDetail.findViewById(R.id.txt_current_charge_label);
        txt_current_charge = dialogShowTripDetail.findViewById(R.id.txt_current_charge);
        txt_material_fee = dialogShowTripDetail.findViewById(R.id.edt_material_fee);
        txt_misc_fee = dialogShowTripDetail.findViewById(R.id.edt_misc_fee);
        txt_discount_driver = dialogShowTripDetail.findViewById(R.id.edt_discount_driver);
        txt_final_total = dialogShowTripDetail.findViewById(R.id.txt_final_total);
        edt_comment_pastjob_detail = dialogShowTripDetail.findViewById(R.id.edt_comment_pastjob_detail);
        txt_promo_code = dialogShowTripDetail.findViewById(R.id.edt_promo_driver);

        btn_rating_payment = dialogShowTripDetail.findViewById(R.id.btn_rating_payment);
        cv_rating_lyt = dialogShowTripDetail.findViewById(R.id.cv_rating_lyt);
        ll_current_charge_lyt = dialogShowTripDetail.findViewById(R.id.ll_current_charge_lyt);
        ll_material_fee_lyt = dialogShowTripDetail.findViewById(R.id.ll_material_fee_lyt);
        ll_misc_fee_lyt = dialogShowTripDetail.findViewById(R.id.ll_misc_fee_lyt);
        ll_discount_lyt = dialogShowTripDetail.findViewById(R.id.ll_discount_lyt);
        ll_promo_lyt = dialogShowTripDetail.findViewById(R.id.ll_promo_lyt);
        ll_final_total_lyt = dialogShowTripDetail.findViewById(R.id.ll_final_total_lyt);
        ll_distance_lyt = dialogShowTripDetail.findViewById(R.id.ll_distance_lyt);
        txtDistance = dialogShowTripDetail.findViewById(R.id.edt_distance_driver);

        ratingBar_pastjob_detail = dialogShowTripDetail.findViewById(R.id.ratingBar_pastjob_detail);
        ratingBar_Driver_pastjob_detail = dialogShowTripDetail.findViewById(R.id.ratingBar);
        ratingBar_Trip_pastjob_detail = dialogShowTripDetail.findViewById(R.id.ratingBar_trip);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final PastJobsData dataPastJobs = orderListModel.get(position);

        // The date is expected as three comma-separated fields, with the second holding a month
        // abbreviation, a space and a day number. For example, "Mon,Mar 4,Y" becomes the localized
        // Monday_3 text, then ",", the March_3 text, " 4," and Y. The day and month abbreviations
        // are swapped for localized resource strings.
        String input = dataPastJobs.getJobDate();
        String output = null;
        try {
            // Fewer than three comma fields throw ArrayIndexOutOfBoundsException. The catch below
            // handles it, output stays null, and the raw date is shown.
            String[] parts = input.split(","); // split string on commas
            String word1 = parts[0];
            String word2 = parts[1];
            String word3 = parts[2];

            // The second field must begin with the month. " Mar 4" splits into an empty first
            // token, which hits the default case and ends in the raw-date fallback.
            String[] parts2 = word2.split(" "); // split second part on spaces
            String word4 = parts2[0];
            String word5 = parts2[1];

            // Only the title-case and lower-case forms match. "SUN" or a full day name reaches the
            // default case and throws, and the catch turns that into the raw-date fallback.
            switch (word1) {
                case "Sun":
                case "sun":
                    word1 = mContext.getResources().getString(R.string.Sunday_3);
                    break;
                case "Mon":
                case "mon":
                    word1 = mContext.getResources().getString(R.string.Monday_3);
                    break;
                case "Tue":
                case "tue":
                    word1 = mContext.getResources().getString(R.string.Tuesday_3);
                    break;
                case "Wed":
                case "wed":
                    word1 = mContext.getResources().getString(R.string.Wednesday_3);
                    break;
                case "Thu":
                case "thu":
                    word1 = mContext.getResources().getString(R.string.Thursday_3);
                    break;
                case "Fri":
                case "fri":
                    word1 = mContext.getResources().getString(R.string.Friday_3);
                    break;
                case "Sat":
                case "sat":
                    word1 = mContext.getResources().getString(R.string.Saterday_3);
                    break;
                default:
                    throw new IllegalStateException("Unexpected value: " + word1);
            }
            // Month abbreviations follow the same rule: only forms like "Jan" or "jan" are
            // replaced, and anything else throws into the fallback.
            switch (word4) {
                case "Jan":
                case "jan":
                    word4 = mContext.getResources().getString(R.string.January_3);
                    break;
                case "Feb":
                case "feb":
                    word4 = mContext.getResources().getString(R.string.February_3);
                    break;
                case "Mar":
                case "mar":
                    word4 = mContext.getResources().getString(R.string.March_3);
                    break;
                case "Apr":
                case "apr":
                    word4 = mContext.getResources().getString(R.string.April_3);
                    break;
                case "May":
                case "may":
                    word4 = mContext.getResources().getString(R.string.May_3);
                    break;
                case "Jun":
                case "jun":
                    word4 = mContext.getResources().getString(R.string.June_3);
                    break;
                case "Jul":
                case "jul":
                    word4 = mContext.getResources().getString(R.string.July_3);
                    break;
                case "Aug":
                case "aug":
                    word4 = mContext.getResources().getString(R.string.August_3);
                    break;
                case "Sep":
                case "sep":
                    word4 = mContext.getResources().getString(R.string.September_3);
                    break;
                case "Oct":
                case "oct":
                    word4 = mContext.getResources().getString(R.string.October_3);
                    break;
                case "Nov":
                case "nov":
                    word4 = mContext.getResources().getString(R.string.November_3);
                    break;
                case "Dec":
                case "dec":
                    word4 = mContext.getResources().getString(R.string.December_3);

                    break;
                default:
                    throw new IllegalStateException("Unexpected value: " + word4);
            }

            // Rebuilds the text with the original separators. The day number and the whole third
            // field pass through unchanged.
            output = word1 + "," + word4 + " " + word5 + "," + word3;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // fall back to the raw date if it could not be localized
        if (output != null) {
            holder.txtBookingDate.setText(output);
        } else {
            holder.txtBookingDate.setText(input);
        }

        Log.i("bind--", "onBindViewHolder-->: " + dataPastJobs.getBookingId());
        holder.txtBookingId.setText(String.valueOf(dataPastJobs.getBookingId()));

        // Arabic names are used only when the language is "ar", the Arabic category is neither
        // empty nor a single space, and the Arabic service is not a single space. In every other
        // case, including every other language, the English category and service names are shown.
        if (strLanguageShortName.equals("en")) {
            holder.txtBookingCategory.setText(dataPastJobs.getCategoryName() + " - " + dataPastJobs.getServiceName());
        } else if (strLanguageShortName.equals("ar")) {
            if (!dataPastJobs.getCategoryAr().equals("")) {
                if (!dataPastJobs.getCategoryAr().equals(" ")) {
                    if (!dataPastJobs.getServiceAr().equals(" ")) {
                        holder.txtBookingCategory.setText(dataPastJobs.getCategoryAr() + " - " + dataPastJobs.getServiceAr());
                    } else {
                        holder.txtBookingCategory.setText(dataPastJobs.getCategoryName() + " - " + dataPastJobs.getServiceName());
                    }
                } else {
                    holder.txtBookingCategory.setText(dataPastJobs.getCategoryName() + " - " + dataPastJobs.getServiceName());
                }
            } else {
                holder.txtBookingCategory.setText(dataPastJobs.getCategoryName() + " - " + dataPastJobs.getServiceName());
            }
        } else {
            holder.txtBookingCategory.setText(dataPastJobs.getCategoryName() + " - " + dataPastJobs.getServiceName());
        }
        // Only status 6 leaves the card enabled. Statuses 8, 9, 14, 15 and any other value get red
        // status text and a disabled card, which receives no clicks, so the detail dialog opens
        // only for status 6 jobs.
        if (dataPastJobs.getServiceStatus() == 6) {
            holder.txtStatus.setText(R.string.past_job_finished);
            holder.txtStatus.setTextColor(mContext.getResources().getColor(R.color.holo_green_dark));
            holder.cvPastjobsParent.setEnabled(true);
        } else if (dataPastJobs.getServiceStatus() == 8) {
            holder.txtStatus.setText(R.string.upcoming_job_cancelled);
            holder.txtStatus.setTextColor(mContext.getResources().getColor(R.color.field_text_color_error));
            holder.cvPastjobsParent.setEnabled(false);
        } else if (dataPastJobs.getServiceStatus() == 9) {
            holder.txtStatus.setText(R.string.upcoming_job_cancelled_driver);
            holder.txtStatus.setTextColor(mContext.getResources().getColor(R.color.field_text_color_error));
            holder.cvPastjobsParent.setEnabled(false);
        } else if (dataPastJobs.getServiceStatus() == 14) {
            holder.txtStatus.setText(R.string.upcoming_scheduled_cancel_user);
            holder.txtStatus.setTextColor(mContext.getResources().getColor(R.color.field_text_color_error));
            holder.cvPastjobsParent.setEnabled(false);
        } else if (dataPastJobs.getServiceStatus() == 15) {
            holder.txtStatus.setText(R.string.upcoming_scheduled_cancel_driver);
            holder.txtStatus.setTextColor(mContext.getResources().getColor(R.color.field_text_color_error));
            holder.cvPastjobsParent.setEnabled(false);
        } else {
            holder.txtStatus.setText(R.string.past_job_not_complete);
            holder.txtStatus.setTextColor(mContext.getResources().getColor(R.color.field_text_color_error));
            holder.cvPastjobsParent.setEnabled(false);
        }
        // String.valueOf writes "null" when no location is stored.
        holder.txtProviderAddress.setText(String.valueOf(dataPastJobs.getCustomerLocation()));

        // Tapping the inner layout sends the static successResponse a map with the single key
        // "id". Nothing happens when no listener has been set.
        holder.llPastjobsParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("id", "hai");
                if (successResponse != null) {
                    successResponse.onSuccess(hashMap);
                }
            }
        });
        // The position is stored as a tag and read back on click. The item is therefore fetched
        // from the list at tap time, using the position from the latest bind of this holder.
        holder.cvPastjobsParent.setTag(position);
        holder.cvPastjobsParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int pos = (Integer) v.getTag();
                final PastJobsData dataPastJobs = orderListModel.get(pos);
                // Every field is passed on as a string. The zero checks in showDialogTripDetails
                // compare against both "0" and "0.0", because numbers can arrive in either form
                // after String.valueOf.
                showDialogTripDetails(String.valueOf(dataPastJobs.getBookingId()), dataPastJobs.getAcceptTime(),
                        dataPastJobs.getCategoryName(), dataPastJobs.getCustomerLocation(), dataPastJobs.getCustomerName(),
                        String.valueOf(dataPastJobs.getDriverDiscount()), dataPastJobs.getDriverName(),
                        String.valueOf(dataPastJobs.getExtraCharge()), dataPastJobs.getJobDate(),
                        dataPastJobs.getJobNumber(), dataPastJobs.getJobType(),
                        String.valueOf(dataPastJobs.getMiscCharge()), dataPastJobs.getPaymentType(), dataPastJobs.getRating(),
                        dataPastJobs.getServiceName(), dataPastJobs.getServiceStatus(), String.valueOf(dataPastJobs.getSiteCommission()),
                        String.valueOf(dataPastJobs.getTotalAmount()), String.valueOf(dataPastJobs.getUnitPrice()),
                        String.valueOf(dataPastJobs.getDriverId()), String.valueOf(dataPastJobs.getCustomerId()),
                        dataPastJobs.getRatingStatus(), dataPastJobs.getDriverAvatar(), String.valueOf(dataPastJobs.getPromoDiscount()),
                        String.valueOf(dataPastJobs.getPromocode()), String.valueOf(dataPastJobs.getLevelType()),
                        String.valueOf(dataPastJobs.getMainLevelAmount()), String.valueOf(dataPastJobs.getSubLevelAmount()),
                        String.valueOf(dataPastJobs.getVisitFare()),
                        String.valueOf(dataPastJobs.getPricePerKm()),
                        String.valueOf(dataPastJobs.getTotalDistance()), String.valueOf(dataPastJobs.getCategoryAr()),
                        String.valueOf(dataPastJobs.getServiceAr()));
            }
        });
    }

    /**
     * Fills the shared dialog from one job, starts the driver lookup and shows the dialog. Every
     * section sets both its shown and hidden state, except the driver discount when that value is
     * null, because the views keep whatever the previous job left in them.
     */
    private void showDialogTripDetails(final String bookingId, String accept_time, String category_name, String customer_location,
                                       String customer_name, String driver_discount, String driver_name, String extra_charge,
                                       String job_date, String job_number, String job_type, String misc_charge, String paymentType,
                                       final Float rating, String service_name, Integer service_status, String site_commission,
                                       String total_amount, String unitPrice, final String driverid, final String customerId,
                                       final String ratingStatus, String driverAvatar, String promoDiscount, String promocode,
                                       String levelType, String mainLevelAmount, String subLevelAmount, String visitFare,
                                       String price_per_km, String total_distance, String category_ar, String service_ar) {
        txt_drivername_pastjob_detail.setText(driver_name);

        // rating is a boxed Float and is unboxed here, so a null job rating throws a
        // NullPointerException before the dialog is filled.
        ratingBar_Trip_pastjob_detail.setRating(rating);
        txt_booking_pastjob_detail.setText(bookingId);
        // Uses the same parsing and raw-text fallback as onBindViewHolder: a date that cannot be
        // split, or that has an unknown abbreviation, is shown as received.
        String input = job_date;
        String output = null;
        try {
            String[] parts = input.split(","); // split string on commas
            String word1 = parts[0];
            String word2 = parts[1];
            String word3 = parts[2];

            String[] parts2 = word2.split(" "); // split second part on spaces
            String word4 = parts2[0];
            String word5 = parts2[1];

            switch (word1) {
                case "Sun":
                case "sun":
                    word1 = mContext.getResources().getString(R.string.Sunday_3);
                    break;
                case "Mon":
                case "mon":
                    word1 = mContext.getResources().getString(R.string.Monday_3);
                    break;
                case "Tue":
                case "tue":
                    word1 = mContext.getResources().getString(R.string.Tuesday_3);
                    break;
                case "Wed":
                case "wed":
                    word1 = mContext.getResources().getString(R.string.Wednesday_3);
                    break;
                case "Thu":
                case "thu":
                    word1 = mContext.getResources().getString(R.string.Thursday_3);
                    break;
                case "Fri":
                case "fri":
                    word1 = mContext.getResources().getString(R.string.Friday_3);
                    break;
                case "Sat":
                case "sat":
                    word1 = mContext.getResources().getString(R.string.Saterday_3);

                    break;
                default:
                    throw new IllegalStateException("Unexpected value: " + word1);
            }
            switch (word4) {
                case "Jan":
                case "jan":
                    word4 = mContext.getResources().getString(R.string.January_3);
                    break;
                case "Feb":
                case "feb":
                    word4 = mContext.getResources().getString(R.string.February_3);
                    break;
                case "Mar":
                case "mar":
                    word4 = mContext.getResources().getString(R.string.March_3);
                    break;
                case "Apr":
                case "apr":
                    word4 = mContext.getResources().getString(R.string.April_3);
                    break;
                case "May":
                case "may":
                    word4 = mContext.getResources().getString(R.string.May_3);
                    break;
                case "Jun":
                case "jun":
                    word4 = mContext.getResources().getString(R.string.June_3);
                    break;
                case "Jul":
                case "jul":
                    word4 = mContext.getResources().getString(R.string.July_3);
                    break;
                case "Aug":
                case "aug":
                    word4 = mContext.getResources().getString(R.string.August_3);
                    break;
                case "Sep":
                case "sep":
                    word4 = mContext.getResources().getString(R.string.September_3);
                    break;
                case "Oct":
                case "oct":
                    word4 = mContext.getResources().getString(R.string.October_3);
                    break;
                case "Nov":
                case "nov":
                    word4 = mContext.getResources().getString(R.string.November_3);
                    break;
                case "Dec":
                case "dec":
                    word4 = mContext.getResources().getString(R.string.December_3);

                    break;
                default:
                    throw new IllegalStateException("Unexpected value: " + word4);
            }

            output = word1 + "," + word4 + " " + word5 + "," + word3;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // fall back to the raw date if it could not be localized
        if (output != null) {
            txt_job_request_date_time.setText(output);
        } else {
            txt_job_request_date_time.setText(input);
        }
        // Unlike the row, any language other than "en" takes the Arabic branch. An empty
        // category_ar passes the check here; only a single-space category or service falls back to
        // the English names.
        if (strLanguageShortName.equals("en")) {
            txt_category_past_job_detail.setText(category_name + "-" + service_name);
        } else {
            if (!category_ar.equals(" ")) {
                if (!service_ar.equals(" ")) {

                    txt_category_past_job_detail.setText(category_ar + "-" + service_ar);
                } else {
                    txt_category_past_job_detail.setText(category_name + "-" + service_name);
                }

            } else {
                txt_category_past_job_detail.setText(category_name + "-" + service_name);
            }
        }

        txt_pickup_pastjob_detail.setText(customer_location);

        txt_paymentmode.setText(paymentType);

        // Maps the same status codes as the row, but uses the dialog's own strings for finished
        // and not finished.
        if (service_status == 6) {
            txt_trip_status.setText(mContext.getString(R.string.dialog_pastjob_finish_trip));
        } else if (service_status == 8) {
            txt_trip_status.setText(mContext.getString(R.string.upcoming_job_cancelled));
        } else if (service_status == 9) {
            txt_trip_status.setText(mContext.getString(R.string.upcoming_job_cancelled_driver));
        } else if (service_status == 14) {
            txt_trip_status.setText(mContext.getString(R.string.upcoming_scheduled_cancel_user));
        } else if (service_status == 15) {
            txt_trip_status.setText(mContext.getString(R.string.upcoming_scheduled_cancel_driver));
        } else {
            txt_trip_status.setText(mContext.getString(R.string.dialog_pastjob_not_finish_trip));
        }

        // The distance row is shown unless the distance is exactly "0" or "0.0", so "0.00" still
        // shows it. Example: price_per_km "2.5" and total_distance "4" give a charge of 10.0. With
        // a rate of 1, the text reads "( label symbol 2.5 * 4 KM ) =symbol 10.0". The distance
        // itself is printed unconverted.
        if (!total_distance.equals("0") && !total_distance.equals("0.0")) {

            ll_distance_lyt.setVisibility(View.VISIBLE);
            DecimalFormat df = new DecimalFormat("##.##");
            // Double.valueOf throws NumberFormatException if either value is not numeric,
            // including the text "null".
            Double distanceCharge = Double.valueOf(price_per_km) * Double.valueOf(total_distance);
            txtDistance.setText("( " + mContext.getResources().getString(R.string.price_per_km) + strCurrencySymbol + " "
                    + convertCurrencyPrice(price_per_km) + " * " + total_distance + " KM ) ="
                    + strCurrencySymbol + " " + convertCurrencyPrice(String.valueOf(distanceCharge)));
            txtDistance.setTextSize(14f);
        } else {
            ll_distance_lyt.setVisibility(View.GONE);
        }
        // Only the exact string "0" hides the promo row. Otherwise the row shows the promo
        // discount amount converted to the stored currency, not the code.
        if (promocode.equals("0")) {
            ll_promo_lyt.setVisibility(View.GONE);
        } else {
            ll_promo_lyt.setVisibility(View.VISIBLE);
            txt_promo_code.setText(strCurrencySymbol + " " + convertCurrencyPrice(promoDiscount));
        }
        // The misc fee row is hidden only for "0" or "0.0" in any case, the same rule used for the
        // material fee and the discount.
        if (!misc_charge.equalsIgnoreCase("0") && !misc_charge.equalsIgnoreCase("0.0")) {

            ll_misc_fee_lyt.setVisibility(View.VISIBLE);
            txt_misc_fee.setText(strCurrencySymbol + " " + convertCurrencyPrice(misc_charge));
        } else {
            ll_misc_fee_lyt.setVisibility(View.GONE);
        }

        // extra_charge feeds the material fee row.
        if (!extra_charge.equalsIgnoreCase("0") && !extra_charge.equalsIgnoreCase("0.0")) {

            ll_material_fee_lyt.setVisibility(View.VISIBLE);
            txt_material_fee.setText(strCurrencySymbol + " " + convertCurrencyPrice(extra_charge));
        } else {
            ll_material_fee_lyt.setVisibility(View.GONE);
        }

        // The discount is shown as a negative amount with a leading "-". When driver_discount is
        // null, the row keeps the visibility it had for the previous job.
        if (driver_discount != null) {
            if (!driver_discount.equalsIgnoreCase("0") && !driver_discount.equalsIgnoreCase("0.0")) {

                ll_discount_lyt.setVisibility(View.VISIBLE);
                txt_discount_driver.setText("-" + strCurrencySymbol + " " + convertCurrencyPrice(driver_discount));
            } else {
                ll_discount_lyt.setVisibility(View.GONE);
            }
        }


        // levelType "0" builds a one-level label: the current-charge text alone, or, when
        // visitFare is not "0", that text with the sub-level amount plus the visit price. Any
        // other levelType also adds customer_name with mainLevelAmount. In both cases a unitPrice
        // of "0" hides the row, and otherwise unitPrice is the amount shown.
        if (levelType.equals("0")) {
            if (unitPrice.equalsIgnoreCase("0")) {
                ll_current_charge_lyt.setVisibility(View.GONE);
            } else {
                ll_current_charge_lyt.setVisibility(View.VISIBLE);
                if (visitFare.equals("0")) {
                    txt_current_charge_label.setText(mContext.getResources().getString(R.string.additional_charge_current_charger));

                } else {
                    txt_current_charge_label.setText(mContext.getResources().getString(R.string.additional_charge_current_charger) + " (" + convertCurrencyPrice(subLevelAmount) + ")" +
                            " + " + mContext.getResources().getString(R.string.additional_charge_visit_price) + " (" + convertCurrencyPrice(visitFare) + ")");
                }
                txt_current_charge.setText(strCurrencySymbol + " " + convertCurrencyPrice(unitPrice));
            }
        } else {
            if (unitPrice.equalsIgnoreCase("0")) {
                ll_current_charge_lyt.setVisibility(View.GONE);
            } else {
                ll_current_charge_lyt.setVisibility(View.VISIBLE);
                if (visitFare.equals("0")) {
                    txt_current_charge_label.setText(mContext.getResources().getString(R.string.additional_charge_current_charger) + " (" + convertCurrencyPrice(subLevelAmount) + ") " + customer_name + "(" + convertCurrencyPrice(mainLevelAmount) + ")");
                } else {
                    txt_current_charge_label.setText(mContext.getResources().getString(R.string.additional_charge_current_charger) + " (" + convertCurrencyPrice(subLevelAmount) + ") " + customer_name + "(" + convertCurrencyPrice(mainLevelAmount) + ")" + mContext.getResources().getString(R.string.additional_charge_visit_price) + " (" + convertCurrencyPrice(visitFare) + ")");
                }
                txt_current_charge.setText(strCurrencySymbol + " " + convertCurrencyPrice(unitPrice));
            }

        }

        // The total row is hidden only when the total is exactly "0" in text, so "0.0" still shows
        // it.
        if (total_amount.equalsIgnoreCase("0")) {
            ll_final_total_lyt.setVisibility(View.GONE);
        } else {
            ll_final_total_lyt.setVisibility(View.VISIBLE);
            txt_final_total.setText(strCurrencySymbol + " " + convertCurrencyPrice(total_amount));
        }

        // Only "Yes", in any case, hides the rating card. Otherwise the input bar is reset to 0,
        // so a value entered for an earlier job does not carry over.
        if (ratingStatus.equalsIgnoreCase("Yes")) {
            cv_rating_lyt.setVisibility(View.GONE);
        } else {
            edt_comment_pastjob_detail.setHint(mContext.getString(R.string.dialog_enter_your_reason_hint));
            ratingBar_pastjob_detail.setRating(0);
            cv_rating_lyt.setVisibility(View.VISIBLE);
        }

        // Setting the listener on each opening replaces the previous one, so the button submits
        // for the booking, driver and customer of the job now shown.
        btn_rating_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-blank comment is required. A zero-star rating is accepted and is sent as
                // "0.0".
                if (edt_comment_pastjob_detail.getText().toString().trim().length() == 0) {
                    edt_comment_pastjob_detail.setError(mContext.getString(R.string.error_required));
                } else {
                    callUpdateRating(edt_comment_pastjob_detail.getText().toString().trim(), ratingBar_pastjob_detail.getRating(), bookingId, driverid, customerId);
                }
            }
        });


        imgbtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing only hides the dialog. The same instance and its views are filled
                // again on the next tap.
                dialogShowTripDetail.dismiss();
            }
        });

        // Started before show(). The picture and the driver rating appear when Firebase answers,
        // which can be after the dialog is already visible.
        getDriverPictureAndRating(driverid);
        dialogShowTripDetail.show();
    }

    private void callUpdateRating(String comment, float rating, String booking_id, String driverId, String customerId) {
        // Read again because this method is also the retry path after callRefreshToken saves a new
        // token.
        userAccessToken = getspCommonState.getString(Utils.SP_USER_ACCESSTOKEN, null);
        // For example, 4.5f becomes "4.5". from_id carries the customer and to_id the driver.
        String ratingString = String.valueOf(rating);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("from_id", customerId);
        hashMap.put("job_id", booking_id);
        hashMap.put("to_id", driverId);
        hashMap.put("rating", ratingString);
        hashMap.put("status", "0");
        hashMap.put("feedback", comment);

        Log.e("callUpdateRating adapter", "~~~~" + hashMap);

        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<RatingDriverModel> call = apiInterface.doUpdateRatingUser("Bearer " + userAccessToken, Utils.POST_ACCEPT_CONTENT_TYPE, hashMap);

        // The progress dialog is hidden in both callbacks. On a 401 it is hidden before the
        // refresh, and the retry shows it again.
        BaseActivity.showProgressDialog(mContext);

        call.enqueue(new Callback<RatingDriverModel>() {
            @Override
            public void onResponse(Call<RatingDriverModel> call, Response<RatingDriverModel> response) {
                BaseActivity.hideProgressDialog();
                // Codes other than 200, 201 and 401 only hide the progress dialog, with no message
                // to the user.
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    BaseActivity.hideProgressDialog();
                    // Success means a 200 or 201 whose message equals "Feedback received",
                    // ignoring case. Any other message shows the try-again toast. A null body
                    // throws here. On success the job is marked rated, so reopening it shows no
                    // rating card.
                    if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("Feedback received")) {
                        Toast.makeText(mContext, R.string.updated, Toast.LENGTH_SHORT).show();
                        // Compares the string form of each booking id, the same form that was
                        // passed into the dialog, so the match lines up with booking_id.
                        for (PastJobsData job : orderListModel) {
                            if (String.valueOf(job.getBookingId()).equals(booking_id)) job.setRatingStatus("Yes");
                        }
                        cv_rating_lyt.setVisibility(View.GONE);
                        // Rebinds every row. The new status reaches the dialog on the next card
                        // tap, because the dialog's values are read from the list at tap time.
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(mContext, R.string.try_again, Toast.LENGTH_SHORT).show();
                    }
                } else if (response.code() == Utils.RESPONSECODE_401) {
                    // Passes the original arguments along so callRefreshToken can repeat this
                    // exact request after it saves a new token.
                    callRefreshToken("rating", comment, rating, booking_id, driverId, customerId);
                }
            }

            @Override
            public void onFailure(Call<RatingDriverModel> call, Throwable t) {
                // Network failures hide the progress dialog and show the try-again toast; nothing
                // is retried.
                call.cancel();
                BaseActivity.hideProgressDialog();
                Toast.makeText(mContext, R.string.try_again, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads the driver's node under FIREBASE_PROVIDERS_HEADER. Any previous listener is removed
     * first, so at most one is attached. It also removes itself after the first snapshot, making
     * it a one-time read. A missing node changes nothing on screen.
     */
    private void getDriverPictureAndRating(String strDriverId) {
        // Detaching here stops a late answer for the driver of an earlier opening from overwriting
        // this driver's picture and rating.
        if (driverDatabaseBRef != null) {
            driverDatabaseBRef.removeEventListener(driverValueEventListener);
        }
        driverDatabaseBRef = FirebaseDatabase.getInstance().getReference().child(Utils.FIREBASE_PROVIDERS_HEADER).child(strDriverId);
        driverValueEventListener = driverDatabaseBRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    Object objRatingCount = dataSnapshot.child("rating").getValue();
                    Object objProPic = dataSnapshot.child("pro_pic").getValue();
                    try {
                        // The stored picture path is appended to BASE_URL, so a missing pro_pic
                        // gives a URL ending in "null". Errors while setting the image or its
                        // rounding are caught, so the rating below still updates.
                        ivprofpicPastjobdetail.setImageURI(Utils.BASE_URL + objProPic);
                        int color = mContext.getResources().getColor(R.color.colorPrimary);
                        // Draws the image as a circle with a 1-pixel border in the primary color.
                        RoundingParams params = RoundingParams.fromCornersRadius(5f).setBorder(color, 1f).setRoundAsCircle(true);
                        ivprofpicPastjobdetail.getHierarchy().setRoundingParams(params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (objRatingCount != null) {
                        // The value is read through toString, so both numeric and string values
                        // parse. A missing rating resets the bar to 0, clearing the previous
                        // driver's value.
                        ratingBar_Driver_pastjob_detail.setRating(Float.parseFloat(objRatingCount.toString()));
                    } else {
                        ratingBar_Driver_pastjob_detail.setRating(0f);
                    }
                }
                if (driverDatabaseBRef != null) {
                    driverDatabaseBRef.removeEventListener(driverValueEventListener);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Exchanges the stored user id and current token for a new access token. apiname selects which
     * request to repeat after a success; only "rating" is handled.
     */
    private void callRefreshToken(final String apiname, final String comment, final float rating, final String booking_id, final String driverId, final String customerId) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("id", userId);
        hashMap.put("token", userAccessToken);
        Log.e("Logout~~Refresh~~~", "Refresh~~~" + userId);
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<RefreshTokenModel> call = apiInterface.doGetRefreshToken(Utils.POST_ACCEPT_CONTENT_TYPE, Utils.POST_ACCEPT_CONTENT_TYPE, hashMap);
        call.enqueue(new Callback<RefreshTokenModel>() {
            @Override
            public void onResponse(Call<RefreshTokenModel> call, Response<RefreshTokenModel> response) {
                // Saving happens before the retry because callUpdateRating reads the token from
                // preferences. apply() updates the in-memory preferences at once, so that read
                // sees the new token even before the disk write finishes. A null body throws here.
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    String accessToken = Objects.requireNonNull(response.body()).getAccessToken();
                    String tokenType = Objects.requireNonNull(response.body()).getTokenType();
                    String expiresIn = String.valueOf(Objects.requireNonNull(response.body()).getExpiresIn());
                    savesharedpreference(accessToken, tokenType, expiresIn);
                    if (apiname.equalsIgnoreCase("rating")) {
                        callUpdateRating(comment, rating, booking_id, driverId, customerId);
                    }
                } else if (response.code() == Utils.RESPONSECODE_401) {
                    // A 401 on the refresh itself means the session cannot be renewed, so the user
                    // is sent to the timeout dialog.
                    showTimeOut();
                }

            }

            @Override
            public void onFailure(Call<RefreshTokenModel> call, Throwable t) {
                // A failure ends the flow silently: no toast is shown, and the progress dialog was
                // already hidden by the rating callback.
                call.cancel();
            }
        });
    }

    /**
     * Writes the three token values to MY_PREFS_NAME through the editor created in
     * onCreateViewHolder. The expiry is stored as text.
     */
    private void savesharedpreference(String accessToken, String tokenType, String expiresIn) {
        putSpState.putString(Utils.SP_USER_ACCESSTOKEN, accessToken);
        putSpState.putString(Utils.SP_USER_TOKENTYPE, tokenType);
        putSpState.putString(Utils.SP_USER_TOKENEXPTIME, expiresIn);
        putSpState.apply();
    }


    /**
     * Shows a non-cancelable alert whose message and button use the font loaded from the App_Font
     * asset. The only way out is OK, which clears the session.
     */
    public void showTimeOut() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle);
        alertDialog.setCancelable(false);
        Typeface font = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.App_Font));
        // One span instance is applied to every string. Each span covers the full string length,
        // so all of its text uses the custom font.
        BaseActivity.CustomTFSpan tf = new BaseActivity.CustomTFSpan(font);

        SpannableString spanTitle = new SpannableString(mContext.getString(R.string.timeout_title));
        spanTitle.setSpan(tf, 0, spanTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString spanContent = new SpannableString(mContext.getString(R.string.your_session_time_out_content));
        spanContent.setSpan(tf, 0, spanContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString spanOkay = new SpannableString(mContext.getString(R.string.ok));
        spanOkay.setSpan(tf, 0, spanOkay.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        alertDialog.setMessage(spanContent);
        alertDialog.setPositiveButton(spanOkay, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Tapping OK clears the stored session and restarts at HomeActivity.
                clearSPmodePrivate();
            }
        });
        alertDialog.show();
    }

    /**
     * Clears every key in MY_PREFS_NAME, including the user id and tokens, but not the currency
     * file, then starts HomeActivity. FLAG_ACTIVITY_NEW_TASK lets the start work from a context
     * that is not an Activity. CLEAR_TOP closes any activities above an existing HomeActivity in
     * the task.
     */
    private void clearSPmodePrivate() {
        SharedPreferences.Editor editor = Objects.requireNonNull(mContext).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
        Intent intent = new Intent(mContext, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
    }

    /**
     * Multiplies the amount by the stored currency rate, which defaults to "1", and passes the
     * product to DecimalUtils.round with 2 places. For example, amount "12.5" at rate "3.75" gives
     * 46.875 before rounding.
     */
    private String convertCurrencyPrice(String amount) {
        // Double.parseDouble throws NumberFormatException for non-numeric text, including "null",
        // and there is no catch here.
        double value1 = Double.parseDouble(amount);
        String currencyRate = getspCommonCurrency.getString(Utils.SP_CURRENCY_COMMON_VALUES, "1");
        double value2 = Double.parseDouble(currencyRate);
        Double d = value2 * value1;
        return String.valueOf(DecimalUtils.round(d, 2));
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so changes to that list take effect on
        // the next layout after a notify call.
        return orderListModel.size();
    }

    /**
     * Holds one row's views. The card carries the position tag and opens the detail dialog, while
     * the inner layout reports taps to successResponse.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        CustomTextView txtBookingId, txtBookingDate, txtBookingCategory, txtProviderAddress, txtStatus;
        LinearLayout llPastjobsParent;
        CardView cvPastjobsParent;

        MyViewHolder(View view) {
            super(view);
            txtBookingId = view.findViewById(R.id.txt_bookingid);
            txtBookingDate = view.findViewById(R.id.txt_booking_date);
            txtBookingCategory = view.findViewById(R.id.txt_booking_category);
            txtProviderAddress = view.findViewById(R.id.txt_job_location);
            txtStatus = view.findViewById(R.id.txt_status);
            llPastjobsParent = view.findViewById(R.id.ll_pastjobs_parent);
            cvPastjobsParent = view.findViewById(R.id.cv_pastjobs_parent);
        }
    }

    /**
     * Receives the map built when a row's inner layout is tapped. It is kept in the static field
     * successResponse.
     */
    public interface SuccessResponse
    {
        void onSuccess(HashMap<String,Object> resholder);
    }
}
