/*
 * Walks the book-later flow on the main screen. schedule opens the schedule fragment for the first
 * service, with two providers online. pickDate and openTimePicker drive the material date and time
 * pickers by calling their listeners, and continueAt chains both for the next Monday. The tests
 * check the time-slot list, the order of validation toasts and the availability results kept in
 * request-state preferences. They also check live distance updates in the provider list, token
 * refresh, and that a cash booking appears in upcoming jobs. Every helper reads the inherited main
 * field that openMain sets, so schedule must run before the others.
 */
package com.AC247.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.AC247.user.Adapters.TimeSlotAdapter;
import com.AC247.user.Fragments.YourJobsUpcomingFragment;
import com.AC247.user.Helpers.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/** Scheduling a service for later: date and time, availability, the booking and its place in upcoming jobs. */
public class ScheduleTest extends BookingFlow {

    /** Book later on Home Cleaning, with no drop and providers 101 (West Bay) and 103 (The Pearl) online. */
    private View schedule() throws Exception {
        openMain("100", "0");
        provider("101", "1", "0", "11,12", 25.3225, 51.5300);
        provider("103", "1", "0", "11,31", 25.3700, 51.5500);
        openServices(0);
        tapRow(services(), 0);
        // The book-later button is clicked through the sub-category fragment's own view, so no
        // same-id view elsewhere is matched.
        shown(main, "SubCategoryFragment").getView().findViewById(R.id.btn_booklater).performClick();
        waitFor("schedule", () -> shown(main, "ScheduleTripFragment") != null);
        // Returns the schedule fragment's root so tests search only its views.
        return shown(main, "ScheduleTripFragment").getView();
    }

    /** Picks a date through the date picker the screen opens. */
    private void pickDate(View v, Calendar day) {
        v.findViewById(R.id.rl_pickup_date).performClick();
        waitFor("date picker", () -> main.getSupportFragmentManager().findFragmentByTag("Datepickerdialog") != null);
        DatePickerDialog picker = (DatePickerDialog) main.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        // The picker's minimum date is today, so past days cannot be chosen.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), picker.getMinDate().get(Calendar.DAY_OF_YEAR));
        // Calling the date-set listener hands the screen the chosen day, and the picker is then
        // dismissed as a user's choice would close it.
        picker.getOnDateSetListener().onDateSet(picker, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.dismiss();
    }

    private TimePickerDialog openTimePicker(View v) {
        v.findViewById(R.id.rl_pickup_time).performClick();
        waitFor("time picker", () -> main.getSupportFragmentManager().findFragmentByTag("Timepickerdialog") != null);
        return (TimePickerDialog) main.getSupportFragmentManager().findFragmentByTag("Timepickerdialog");
    }

    /**
     * Starts from tomorrow and steps a day at a time until Monday, so on a Monday the result is
     * seven days ahead. The current time of day is kept.
     */
    private static Calendar nextMonday() {
        Calendar day = Calendar.getInstance();
        do {
            day.add(Calendar.DAY_OF_YEAR, 1);
        } while (day.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY);
        return day;
    }

    /** Date and time of the next Monday at the given hour, then continue. */
    private void continueAt(View v, int hour) {
        pickDate(v, nextMonday());
        TimePickerDialog picker = openTimePicker(v);
        // Minute and second are 0, so hour 10 gives the 10:00 AM that availability later stores.
        picker.getOnTimeSetListener().onTimeSet(picker, hour, 0, 0);
        picker.dismiss();
        v.findViewById(R.id.btn_continue_scheduletrip).performClick();
    }

    @Test
    public void dateAndTimeArePickedBeforeContinuing() throws Exception {
        View v = schedule();
        assertEquals("West Bay, Doha, Qatar", text(v, R.id.txt_customer_location));
        assertEquals(View.GONE, v.findViewById(R.id.ll_header_drop).getVisibility());
        RecyclerView slots = v.findViewById(R.id.rv_timesslot);
        // There is one row per entry of Utils.timeArray: row 0 reads 08:00 AM and row 2 reads
        // 10:00 AM.
        assertEquals(Utils.timeArray.length, slots.getAdapter().getItemCount());
        assertEquals("08:00 AM", text(row(slots, 0), R.id.rb_timeslot));
        assertEquals("10:00 AM", text(row(slots, 2), R.id.rb_timeslot));
        AtomicReference<String> chosen = new AtomicReference<>();
        // successResponse is a static callback on the adapter; replacing it captures the slot text
        // the click reports.
        TimeSlotAdapter.successResponse = chosen::set;
        row(slots, 2).findViewById(R.id.rb_timeslot).performClick();
        assertTrue(row(slots, 2).findViewById(R.id.rb_timeslot).isSelected());
        assertEquals("10:00 AM", chosen.get());

        // Continuing with no date gives the date toast, and tapping the time field opens no picker
        // until a date is set.
        v.findViewById(R.id.btn_continue_scheduletrip).performClick();
        assertEquals(app().getString(R.string.scheduled_trip_select_pickup_date), ShadowToast.getTextOfLatestToast());
        v.findViewById(R.id.rl_pickup_time).performClick();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("Timepickerdialog"));

        Calendar today = Calendar.getInstance();
        pickDate(v, today);
        // The picked date is shown as dd-MM-yyyy.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(today.getTime()), text(v, R.id.txt_pickup_date));
        v.findViewById(R.id.btn_continue_scheduletrip).performClick();
        assertEquals(app().getString(R.string.scheduled_trip_select_pickup_time), ShadowToast.getTextOfLatestToast());
        // With a date but no time, the time toast appears and no provider list opens.
        assertNull(shown(main, "ProviderListFragment"));

        // Today's times start at the next quarter hour ahead of now.
        TimePickerDialog picker = openTimePicker(v);
        Calendar now = Calendar.getInstance();
        // For today the picker refuses a minute before now and allows quarter past the next hour.
        // For example, at 14:07 the time 14:06 is out of range and 15:15 is in range. The checks
        // are skipped at minute 0 and hour 23, where minute - 1 or hour + 1 would leave the valid
        // range.
        int hour = now.get(Calendar.HOUR_OF_DAY), minute = now.get(Calendar.MINUTE);
        if (minute > 0) {
            assertTrue(picker.isOutOfRange(new Timepoint(hour, minute - 1, 0)));
        }
        if (hour < 23) {
            assertFalse(picker.isOutOfRange(new Timepoint(hour + 1, 15, 0)));
        }
        // Setting 23:00 directly shows it in 12-hour form as 11:00 PM.
        picker.getOnTimeSetListener().onTimeSet(picker, 23, 0, 0);
        assertEquals("11:00 PM", text(v, R.id.txt_pickup_time));
    }

    @Test
    public void availableProvidersOfTheSlotAreListedAndNoneIsSaid() throws Exception {
        View v = schedule();
        // At 22:00 no provider is available, so a toast says so and the provider list stays
        // closed.
        continueAt(v, 22);
        waitFor("no driver", () -> app().getString(R.string.scheduled_trip_no_driver_requires).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shown(main, "ProviderListFragment"));

        continueAt(v, 10);
        waitFor("providers", () -> shown(main, "ProviderListFragment") != null);
        // The available provider ids are stored comma-joined in request-state preferences, next to
        // the slot time.
        assertEquals("101,103", prefs(Utils.MY_PREFS_REQUEST_STATE).getString(Utils.B_SCH_TRIP_DRIVERID, null));
        assertEquals("10:00 AM", prefs(Utils.MY_PREFS_REQUEST_STATE).getString(Utils.B_PICKUP_TIME, null));
        RecyclerView list = shown(main, "ProviderListFragment").getView().findViewById(R.id.rv_providerlist);
        waitFor("both providers", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("Pro101 Smith", text(row(list, 0), R.id.txt_provider_name));
        // Rows are ordered by distance, so provider 101 is row 0 and 103 is row 1 before the move.
        assertEquals("6 KM", text(row(list, 1), R.id.txt_provider_miles));
        // A provider that moves keeps one row, placed by its new distance.
        db("drivers_location/101/l").setValue(java.util.Arrays.asList(25.4115, 51.5310));
        // The moved provider is looked for in the last row, because its new distance sorts it
        // after 103.
        waitFor("moved provider", () -> "10 KM".equals(text(row(list, list.getAdapter().getItemCount() - 1), R.id.txt_provider_miles)));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Pro103 Smith", text(row(list, 0), R.id.txt_provider_name));
    }

    @Test
    public void anExpiredLoginIsRenewedAndTheSlotIsStillChecked() throws Exception {
        View v = schedule();
        String token = prefs(Utils.MY_PREFS_NAME).getString(Utils.SP_USER_ACCESSTOKEN, null);
        // Tokens expire after the schedule screen has opened, so the availability request is the
        // first to meet an expired token.
        backend.expireTokens();
        continueAt(v, 10);
        waitFor("providers", () -> shown(main, "ProviderListFragment") != null);
        assertEquals("101,103", prefs(Utils.MY_PREFS_REQUEST_STATE).getString(Utils.B_SCH_TRIP_DRIVERID, null));
        // A different stored token shows the refresh was saved before the slot check succeeded.
        assertFalse(token.equals(prefs(Utils.MY_PREFS_NAME).getString(Utils.SP_USER_ACCESSTOKEN, null)));
    }

    @Test
    public void scheduledBookingIsSavedAndShownInUpcomingJobs() throws Exception {
        // No drop is chosen: the booking still goes out, with the main screen's "NoDrop" values.
        View v = schedule();
        assertEquals(View.GONE, v.findViewById(R.id.ll_header_drop).getVisibility());
        continueAt(v, 10);
        waitFor("providers", () -> shown(main, "ProviderListFragment") != null);
        Fragment providers = shown(main, "ProviderListFragment");
        RecyclerView list = providers.getView().findViewById(R.id.rv_providerlist);
        waitFor("both providers", () -> list.getAdapter().getItemCount() == 2);
        // Book now on row 0 opens booking details inside the provider fragment. Continue, cash
        // payment and the final book-now follow in that order on the same view.
        row(list, 0).findViewById(R.id.btn_provider_booknow).performClick();
        View p = providers.getView();
        p.findViewById(R.id.btn_booking_details_continue).performClick();
        ((android.widget.RadioButton) p.findViewById(R.id.rb_pay_cash)).setChecked(true);
        p.findViewById(R.id.btn_booknow).performClick();
        // The accept-schedule layout becoming visible marks the booking as saved.
        waitFor("saved", () -> p.findViewById(R.id.lyt_dialog_acceptschedule).getVisibility() == View.VISIBLE);

        p.findViewById(R.id.txt_viewbooking).performClick();
        waitFor("your jobs", () -> shown(main, "YourJobsFragment") != null);
        Fragment jobs = shown(main, "YourJobsFragment");
        // The jobs pager opens on page 1, which is where the upcoming list is expected.
        assertEquals(1, ((ViewPager) jobs.getView().findViewById(R.id.viewpager)).getCurrentItem());
        waitFor("upcoming booking", () -> upcoming(jobs) != null && upcoming(jobs).getAdapter() != null
                && upcoming(jobs).getAdapter().getItemCount() == 1);
    }

    /**
     * Searches the jobs fragment's child fragments for an upcoming tab that has a view. It returns
     * null while the pager has not yet created it, and the caller's wait retries.
     */
    private static RecyclerView upcoming(Fragment jobs) {
        for (Fragment tab : jobs.getChildFragmentManager().getFragments()) {
            if (tab instanceof YourJobsUpcomingFragment && tab.getView() != null) {
                return tab.getView().findViewById(R.id.rv_upcomingjobs);
            }
        }
        return null;
    }
}
