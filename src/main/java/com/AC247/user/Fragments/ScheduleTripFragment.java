/*
 * Lets the user choose a pickup date and time for a scheduled trip, shows the saved pickup and
 * drop addresses, and asks the server whether drivers are free before moving on to a provider
 * list. onCreateView reads the user id and token from one preferences file and the category and
 * location details from the request-state file. It then wires the click handlers and builds the
 * pickers. The date and time pickers fill the two text views plus selectedDay and selectedHour,
 * which callCheckAvailablity sends with the sub-category id and pickup coordinates. A 401 leads to
 * a token refresh guarded by refreshRetried, and a successful check stores the chosen date, time
 * and driver result in request state before the content is switched.
 */
package com.AC247.user.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.AC247.user.Activities.BaseActivity;
import com.AC247.user.Adapters.TimeSlotAdapter;
import com.AC247.user.CustomViews.CustomButton;
import com.AC247.user.CustomViews.CustomTextView;
import com.AC247.user.Helpers.Retrofit.APIClient;
import com.AC247.user.Helpers.Retrofit.APIInterface;
import com.AC247.user.Helpers.Utils;
import com.AC247.user.Models.CheckAvailablityModel;
import com.AC247.user.Models.RefreshTokenModel;
import com.AC247.user.R;
import com.androidadvance.topsnackbar.TSnackbar;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own date and time listener for the dpd and tpd dialogs, and registers itself as the
 * time-slot adapter's static success callback.
 */
public class ScheduleTripFragment extends Fragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, TimeSlotAdapter.SuccessResponse{

    /**
     * Copied element by element from Utils.timeArray and given to the time-slot adapter.
     */
    private List<String> timeArray;
    /**
     * spAcceptDetails and the getRequestState editor refer to the same request-state preferences
     * file, so values written through the editor are what spAcceptDetails reads later.
     */
    SharedPreferences sprefs, spAcceptDetails;
    SharedPreferences.Editor getRequestState, putSpState;
    /**
     * Columns of the time-slot grid, so the slots are laid out three per row.
     */
    int numberOfColumns = 3;
    SharedPreferences spUpdateProfile;

    DatePickerDialog dpd;
    TimePickerDialog tpd;

    Calendar now;

    View view;

    CustomButton btnContinue;
    ImageButton imgbtnBack;
    /**
     * selectedDate holds the picked day as "dd-MM-yyyy"; selectedDay holds its weekday name, which
     * is sent to the server as "day".
     */
    String categoryId, categoryName, userAccessToken, subCategoryId, subCategoryName,
            selectedDate, selectedDay;
    String userId;
    CustomTextView txtPickupDate, txtPickupTime, txtCustomerLocation, txtDropLocation;

    RecyclerView rvTimesSlot;
    RelativeLayout rlPickupDate, rlPickupTime;

    public String TAG = "ScheduleTripFragment";

    /**
     * The picked time formatted as "hh:mm a" by the date dialog's time listener.
     */
    String selectedTime;

    String strPickupAddress, strPickupLat, strPickupLng, strDropAddress, strDropLat, strDropLng;
    LinearLayout llDropHeader;


    /**
     * The picked hour plus one, so hours 0 to 23 become 1 to 24; a pick of 14:30 stores 15, which
     * is sent as "hour".
     */
    int selectedHour;
    /**
     * Set once a token refresh has led to a repeated check, so a second 401 in a row shows an
     * error instead of refreshing again; any 200 or 201 clears it.
     */
    private boolean refreshRetried;

    public ScheduleTripFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_scheduletrip, container, false);

        // requireNonNull throws if the fragment is not attached to an activity when its view is
        // built.
        sprefs = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE);
        userId = sprefs.getString(Utils.SP_USERID, null);
        userAccessToken = sprefs.getString(Utils.SP_USER_ACCESSTOKEN, null);

        spAcceptDetails = getActivity().getSharedPreferences(Utils.MY_PREFS_REQUEST_STATE, Context.MODE_PRIVATE);
        categoryId = spAcceptDetails.getString(Utils.B_CATEGORY_ID, null);
        categoryName = spAcceptDetails.getString(Utils.B_CATEGORY_NAME, null);
        subCategoryId = spAcceptDetails.getString(Utils.B_SUB_CATEGORY_ID, null);
        subCategoryName = spAcceptDetails.getString(Utils.B_SUB_CATEGORY_NAME, null);

        // The editor is opened on the same request-state file, so the date, time and driver result
        // saved after a successful check sit beside the category and location values read above.
        getRequestState = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_REQUEST_STATE, Context.MODE_PRIVATE).edit();

        strPickupAddress = spAcceptDetails.getString(Utils.B_PICKUP, null);
        strPickupLat = spAcceptDetails.getString(Utils.B_PICKUP_LAT, null);
        strPickupLng = spAcceptDetails.getString(Utils.B_PICKUP_LNG, null);

        strDropAddress = spAcceptDetails.getString(Utils.B_DROP, null);
        strDropLat = spAcceptDetails.getString(Utils.B_DROP_LAT, null);
        strDropLng = spAcceptDetails.getString(Utils.B_DROP_LNG, null);

        // Static hook the adapter calls back through; onDestroyView clears it again.
        TimeSlotAdapter.successResponse = this;

        imgbtnBack = view.findViewById(R.id.imgbtn_back_scheduletrip);

        rlPickupDate = view.findViewById(R.id.rl_pickup_date);
        rlPickupTime = view.findViewById(R.id.rl_pickup_time);

        txtPickupDate = view.findViewById(R.id.txt_pickup_date);
        txtPickupTime = view.findViewById(R.id.txt_pickup_time);
        txtCustomerLocation = view.findViewById(R.id.txt_customer_location);
        txtDropLocation = view.findViewById(R.id.txt_drop_location);

        btnContinue = view.findViewById(R.id.btn_continue_scheduletrip);
        rvTimesSlot = view.findViewById(R.id.rv_timesslot);
        llDropHeader = view.findViewById(R.id.ll_header_drop);


        // Expects a stored drop value; the literal "NoDrop" marks a trip with no drop point, which
        // hides the drop header while the text view still gets the value.
        if (strDropAddress.equals("NoDrop")){
            if (llDropHeader.getVisibility() == View.VISIBLE) {
                llDropHeader.setVisibility(View.GONE);
            }
            txtDropLocation.setText(strDropAddress);
        } else {
            if (llDropHeader.getVisibility() == View.GONE) {
                llDropHeader.setVisibility(View.VISIBLE);
            }
            txtDropLocation.setText(strDropAddress);
        }
        txtCustomerLocation.setText(strPickupAddress);

        timeArray = new ArrayList<String>();

        for (int i = 0; i < Utils.timeArray.length; i++)
            timeArray.add(Utils.timeArray[i]);

        rvTimesSlot.setLayoutManager(new LinearLayoutManager(getActivity()));
        // This grid manager replaces the linear one set just before, so the slots show in
        // numberOfColumns columns.
        rvTimesSlot.setLayoutManager(new GridLayoutManager(getActivity(), numberOfColumns));
        final TimeSlotAdapter timeSlotAdapter = new TimeSlotAdapter(getActivity(), timeArray);
        rvTimesSlot.setAdapter(timeSlotAdapter);

        now = Calendar.getInstance();
        // Both dialogs start at the current date and time and report to this class's onDateSet and
        // onTimeSet.
        dpd = DatePickerDialog.newInstance(this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        tpd = TimePickerDialog.newInstance(this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false);


        OnClick();

        // Back presses on the root view are handled like the on-screen back button.
        onBackButton(view);

        return view;
    }


    /**
     * The date and time are checked by comparing the text views with their placeholder strings, so
     * a view still showing a placeholder counts as not chosen.
     */
    private void OnClick() {

        imgbtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                backButtonFunction();
            }
        });

        rlPickupDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDatePickerLight();
                // The time label is reset as soon as the date dialog opens, because today and
                // later days allow different earliest times; Continue then demands a new time.
                txtPickupTime.setText(getString(R.string.scheduled_trip_select_pickup_time));
            }
        });

        rlPickupTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String strPickupDate = txtPickupDate.getText().toString();

                if (strPickupDate.equals(getString(R.string.scheduled_trip_select_pickup_date))) {
                    Toast.makeText(getActivity(), R.string.scheduled_trip_select_pickup_date, Toast.LENGTH_SHORT).show();
                } else {
                    dialogTimePickerLight();
                }

            }
        });

        // Validation runs date first, then time, and only when both differ from their placeholders
        // does the availability request start.
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String strPickupDate = txtPickupDate.getText().toString();
                final String strPickupTime = txtPickupTime.getText().toString();

                if (strPickupDate.equals(getString(R.string.scheduled_trip_select_pickup_date))) {
                    Toast.makeText(getActivity(), R.string.scheduled_trip_select_pickup_date, Toast.LENGTH_SHORT).show();
                } else if (strPickupTime.equals(getString(R.string.scheduled_trip_select_pickup_time))) {
                    Toast.makeText(getActivity(), R.string.scheduled_trip_select_pickup_time, Toast.LENGTH_SHORT).show();
                } else {
                    callCheckAvailablity();
                }

            }
        });

    }


    /**
     * The listener formats the picked day with Locale.US, stores it as selectedDate, then parses
     * it back to derive the English weekday name in selectedDay.
     */
    private void dialogDatePickerLight() {

        Calendar cal = Calendar.getInstance();
        DatePickerDialog datePickerDialog =
                DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                        // A fresh Calendar keeps the current time of day; only year, zero-based
                        // month and day are replaced, so March arrives as 2 and is shown as 03.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        long when = calendar.getTimeInMillis();


                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                        selectedDate = sdf.format(new Date(when));
                        txtPickupDate.setText(selectedDate);

                        // Parsing the text just produced gives the Date needed for the "EEEE"
                        // weekday pattern; a parse failure only prints the trace and leaves
                        // selectedDay unchanged.
                        SimpleDateFormat dateconOutFromat = new SimpleDateFormat("dd-MM-yyyy");
                        Date dateOut = null;

                        try {
                            dateOut = dateconOutFromat.parse(selectedDate);
                            SimpleDateFormat simpledateformat = new SimpleDateFormat("EEEE", Locale.US);
                            selectedDay = simpledateformat.format(dateOut);
                            Log.d("day text-->", "----------:: "+ selectedDay);
                            Log.i("day text-->", "onDateSet: " + selectedDay);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }


                        Log.i(TAG, "onDateSet: -->" + selectedDate);


                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setThemeDark(false);
        datePickerDialog.setLocale(Locale.US);
        datePickerDialog.setAccentColor(getResources().getColor(R.color.colorPrimary));
        // The current day is the earliest allowed, so past dates cannot be picked.
        datePickerDialog.setMinDate(cal);
        datePickerDialog.show(getActivity().getSupportFragmentManager(), "Datepickerdialog");
    }


    /**
     * Today's date is formatted in the same "dd-MM-yyyy" pattern the date dialog writes, so a
     * plain string comparison with the date text tells whether the pickup is today.
     */
    private void dialogTimePickerLight() {

        Calendar cal = Calendar.getInstance();

        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String formattedDate = dateFormat.format(cal.getTime());
        System.out.println("formattedDate date==" + formattedDate);


        TimePickerDialog timePickerDialog =
                TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                        // Same plus-one rule as onTimeSet: a pick of 09:00 stores 10.
                        selectedHour = hourOfDay + 1;

                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        calendar.set(Calendar.AM_PM, calendar.get(Calendar.AM_PM));

                        long when = calendar.getTimeInMillis();


                        // Formats with Locale.US on a 12-hour clock, so a pick of 14:05 shows as
                        // "02:05 PM".
                        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);
                        selectedTime = sdf.format(new Date(when));
                        txtPickupTime.setText(selectedTime);

                        Log.i(TAG, "onTimeSet: -->" + selectedTime);


                    }
                }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), false);
        timePickerDialog.setThemeDark(false);
        timePickerDialog.setLocale(Locale.US);
        timePickerDialog.setAccentColor(getResources().getColor(R.color.colorPrimary));

        Calendar now = Calendar.getInstance();

        Log.i(TAG, "dialogTimePickerLight: int the list--->" + txtPickupDate.getText().toString()+ "~~~"+ formattedDate);

        if (txtPickupDate.getText().toString().trim().length() == 0) {
            Toast.makeText(getActivity(), R.string.scheduled_trip_select_pickup_date, Toast.LENGTH_SHORT).show();
        } else if (txtPickupDate.getText().toString().trim().equals(formattedDate)) {

            // Today: earliest selectable time is now, rounded up to the next quarter hour
            int minute = now.get(Calendar.MINUTE);
            // The earliest time is only limited when the chosen date equals today's date string.
            Log.i(TAG, "dialogTimePickerLight: in the list ---->"+roundup15(now.get(Calendar.MINUTE)));
            // For today the earliest selectable time is the current hour with the minute rounded
            // by roundup15. At 10:07 that is 10:15, at 10:50 it is 11:00, and after 23:45 it is
            // 23:59 (the day's last minute, not midnight).
            int minMinutes = Math.min(now.get(Calendar.HOUR_OF_DAY) * 60 + roundup15(now.get(Calendar.MINUTE)), 23 * 60 + 59);
            timePickerDialog.setMinTime(minMinutes / 60, minMinutes % 60, now.get(Calendar.SECOND));
            timePickerDialog.show(getActivity().getSupportFragmentManager(), "Timepickerdialog");

        } else {

            // Any later date allows the whole day from midnight.
            timePickerDialog.setMinTime(0, 0, 0);
            timePickerDialog.show(getActivity().getSupportFragmentManager(), "Timepickerdialog");

        }


    }

    /**
     * Rounds a minute value up to the next multiple of 15 using truncating integer division: 1 to
     * 15 give 15, 16 to 30 give 30, 46 to 59 give 60, and 0 gives 15 because (0 - 1) / 15
     * truncates to 0; for input 0 to 59 the result lies between 15 and 60.
     */
    public int roundup15(int minutes)  {
        return ((((minutes - 1) / 15) + 1) * 15);
    }

    /**
     * A type of "warning" (any case) gives a red background, anything else grey; the text is set
     * in white bold with the typeface loaded from the asset path held in the App_Font string.
     */
    private void showSnackbar(String message, String type) {

        TSnackbar snackbar = TSnackbar.make(Objects.requireNonNull(getActivity()).findViewById(android.R.id.content), message, TSnackbar.LENGTH_LONG);

        snackbar.setActionTextColor(Color.RED);

        View snackbarView = snackbar.getView();
        // The bar is stretched to the full parent width and the text gets a 30-pixel top margin.
        snackbar.getView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        snackbar.setMaxWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        if (type.equalsIgnoreCase("warning")) {
            snackbarView.setBackgroundColor(Color.RED);
        } else {
            snackbarView.setBackgroundColor(Color.GRAY);
        }
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);

        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.App_Font));

        textView.setTextColor(Color.WHITE);
        textView.setTypeface(tf, Typeface.BOLD);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        params.setMargins(0, 30, 0, 0);
        textView.setLayoutParams(params);
        snackbar.show();

    }


    /**
     * The root view has to be focusable in touch mode and hold focus, or it never receives key
     * events.
     */
    public void onBackButton(View v) {
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(new View.OnKeyListener() {


            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP runs the removal once per press, although the down
                // event is consumed as well.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    backButtonFunction();
                }
                // Only Back is consumed; other keys go on to their usual handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }

        });
    }

    public void backButtonFunction() {

        removeFragment("ScheduleTripFragment");
    }

    /**
     * Clears Utils.CURRENT_TAG and removes the fragment found by the given tag, so this fragment
     * must have been added under "ScheduleTripFragment".
     */
    public void removeFragment(String fragment) {
        Utils.CURRENT_TAG = null;
        FragmentManager fm = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
        fm.beginTransaction().remove(fm.findFragmentByTag(fragment)).commit();
    }

    /**
     * Only acts when some view in the activity has focus; its window token is needed to close the
     * soft keyboard.
     */
    public void hideKeyBoard() {
        View view = Objects.requireNonNull(getActivity()).getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            Objects.requireNonNull(imm).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Builds "dd-MM-yyyy" by padding day and one-based month to two digits: day 5 with monthOfYear
     * 0 gives "05-01-" followed by the year.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        String dayText, monthText;
        String dateText;

        System.out.println("monthofyear=" + monthOfYear);

        if (dayOfMonth < 10) {
            String day = "0";
            day += dayOfMonth;
            dayText = day;
            System.out.println("day=" + day);
        } else {
            dayText = String.valueOf(dayOfMonth);
        }

        if ((monthOfYear + 1) < 10) {
            String sMonth = "0";
            sMonth += (monthOfYear + 1);
            monthText = sMonth;
            System.out.println("month=" + sMonth);
        } else {
            monthText = String.valueOf(monthOfYear + 1);
        }


        dateText = dayText + "-" + monthText + "-" + year;
        System.out.println("new date of settext==" + dateText);



        SimpleDateFormat dateconOutFromat = new SimpleDateFormat("dd-MM-yyyy");
        Date dateOut = null;

        try {
            dateOut = dateconOutFromat.parse(dateText);
            // Unlike the date dialog path, this pattern has no fixed locale, so the weekday name
            // follows the device default locale.
            SimpleDateFormat simpledateformat = new SimpleDateFormat("EEEE");
            selectedDay = simpledateformat.format(dateOut);
            Log.d("day text-->", "----------:: "+ selectedDay);
            Log.i("day text-->", "onDateSet: " + selectedDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        txtPickupDate.setText(dateText);

    }

    /**
     * The adapter's callback is only logged here.
     */
    @Override
    public void onSuccess(String message) {
        Log.i("scheduletrip page", "onSuccess: interface called in myavailability sub fragment-->" + message);
    }

    /**
     * Converts the 24-hour pick to a 12-hour label: 0 becomes 12 AM, 12 stays 12 PM, 13 to 23
     * become 1 to 11 PM, so 18:07 shows as "06:07 PM".
     */
    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        Log.i("Schedule trip","onTimeSet-->: "+ hourOfDay);
        selectedHour = hourOfDay + 1;
        String timeSet = "";
        if (hourOfDay > 12) {
            hourOfDay -= 12;
            timeSet = "PM";
        } else if (hourOfDay == 0) {
            hourOfDay += 12;
            timeSet = "AM";
        } else if (hourOfDay == 12)
            timeSet = "PM";
        else
            timeSet = "AM";


        String minutes = "";
        if (minute < 10)
            minutes = "0" + minute;
        else
            minutes = String.valueOf(minute);

        String hours = "";
        if (hourOfDay < 10) {
            hours = "0" + hourOfDay ;
        } else {
            hours = String.valueOf(hourOfDay);
        }
        System.out.println("hour====" + hours);

        String CurrentTime = hours + ":"
                + minutes + " " + timeSet;

        Log.i("Schedule", "onTimeSet: Current time--->" + CurrentTime);
        txtPickupTime.setText(CurrentTime);

    }

    /**
     * The token is read again from preferences because callRefreshToken may have saved a newer one
     * since the view was built.
     */
    private void callCheckAvailablity() {
        userAccessToken = sprefs.getString(Utils.SP_USER_ACCESSTOKEN, null);

        // The request carries the weekday name, the hour-plus-one value, the sub-category id and
        // the pickup coordinates; the picked calendar date itself is not sent.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("day", selectedDay);
        map.put("hour", String.valueOf(selectedHour));
        map.put("service", subCategoryId);
        map.put("pick_lat", strPickupLat);
        map.put("pick_lon", strPickupLng);

        Log.i("callCheckAvailablity", "~~~~" + map);

        // The token goes in a Bearer header, and the progress dialog shown next is hidden again in
        // both callbacks.
        Call<CheckAvailablityModel> availabilityCall = APIClient.getClient().create(APIInterface.class).doAvailabilityCheck("Bearer " + userAccessToken, Utils.POST_ACCEPT_CONTENT_TYPE, map);
        BaseActivity.showProgressDialog(getActivity());
        availabilityCall.enqueue(new Callback<CheckAvailablityModel>() {
            @Override
            public void onResponse(Call<CheckAvailablityModel> call, Response<CheckAvailablityModel> response) {
                BaseActivity.hideProgressDialog();
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    // Clearing the flag after a success lets a later expired token be refreshed
                    // again.
                    refreshRetried = false;
                    // The outcome is chosen by the message text, compared case-insensitively; a
                    // 200 or 201 without a body throws from requireNonNull.
                    if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("available Drivers")) {

                        String availableDrivers = response.body().getResult();

                        Log.i("Scheduletrip", "onResponse:availableDrivers--> " + availableDrivers);
                        // A null result means no driver for this slot even though the message
                        // reported available drivers.
                        if (availableDrivers != null) {
                            Log.i(TAG, "onResponse: --> insise--"+availableDrivers);
                            String strPickupDate = txtPickupDate.getText().toString();
                            String strPickupTime = txtPickupTime.getText().toString();

                            // Date and time are saved as the label texts shown on screen, together
                            // with the driver result, before ProviderListFragment replaces the
                            // content of frame_schedule_trip.
                            getRequestState.putString(Utils.B_PICKUP_DATE, strPickupDate);
                            getRequestState.putString(Utils.B_PICKUP_TIME, strPickupTime);
                            getRequestState.putString(Utils.B_SCH_TRIP_DRIVERID, availableDrivers);
                            getRequestState.apply();

                            Utils.switchContent(R.id.frame_schedule_trip, "ProviderListFragment",
                                    getActivity(), null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
                        } else {
                            Toast.makeText(getActivity(), R.string.scheduled_trip_no_driver_avail_timeslot, Toast.LENGTH_SHORT).show();
                        }
                    } else if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("no available Drivers")) {
                        Toast.makeText(getActivity(), R.string.scheduled_trip_no_driver_requires, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
                    }
                } else if (response.code() == Utils.RESPONSECODE_401 && !refreshRetried) {
                    // An expired token is renewed once and the check is sent again.
                    callRefreshToken();
                } else {
                    // Reached for any other status and for a 401 that arrives after a refresh has
                    // already been tried.
                    Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CheckAvailablityModel> call, Throwable t) {
                BaseActivity.hideProgressDialog();
                // The failed call is cancelled before the retry message is shown.
                call.cancel();
                Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Sends the stored user id and current token for a new one. On 200 or 201 the new token is
     * saved where callCheckAvailablity reads it and the check is repeated; otherwise the session
     * is over and the user is told so.
     */
    private void callRefreshToken() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Sends the token that was just rejected, together with the stored user id.
        params.put("id", userId);
        params.put("token", userAccessToken);
        // The same content-type constant is passed for both header arguments.
        Call<RefreshTokenModel> call = APIClient.getClient().create(APIInterface.class).doGetRefreshToken(Utils.POST_ACCEPT_CONTENT_TYPE, Utils.POST_ACCEPT_CONTENT_TYPE, params);
        call.enqueue(new Callback<RefreshTokenModel>() {
            @Override
            public void onResponse(Call<RefreshTokenModel> call, Response<RefreshTokenModel> response) {
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    RefreshTokenModel token = Objects.requireNonNull(response.body());
                    // Token type and expiry (stored as text) are saved with the new token in the
                    // user preferences file.
                    sprefs.edit().putString(Utils.SP_USER_ACCESSTOKEN, token.getAccessToken())
                            .putString(Utils.SP_USER_TOKENTYPE, token.getTokenType())
                            .putString(Utils.SP_USER_TOKENEXPTIME, String.valueOf(token.getExpiresIn())).apply();
                    // Set before the repeat so that another 401 from it shows the retry message
                    // instead of a second refresh.
                    refreshRetried = true;
                    callCheckAvailablity();
                } else {
                    Toast.makeText(getActivity(), R.string.your_session_time_out_content, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<RefreshTokenModel> call, Throwable t) {
                call.cancel();
                Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The adapter's static callback would otherwise keep this fragment after its view is gone.
        if (TimeSlotAdapter.successResponse == this) {
            TimeSlotAdapter.successResponse = null;
        }
        super.onDestroyView();
    }

}
