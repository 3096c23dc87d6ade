/*
 * Robolectric tests of the customer's job screens, run against the test backend and the Firebase
 * database: the past and upcoming tabs of your jobs, and the ongoing jobs screen. Tests sign in,
 * create bookings through book(), may have provider 101 accept one through ProviderSide, then open
 * a screen and check rows, dialogs, started intents and server state. ServerAnswers.answer
 * replaces an endpoint's reply and returns a counter, which the tests compare with the number of
 * requests they expect. Setting Utils.BASE_URL to DOWN makes later calls fail on the network,
 * which lets the tests check failures that arrive after a screen has been removed.
 */
package com.AC247.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.AC247.user.Activities.HomeActivity;
import com.AC247.user.Activities.MainActivity;
import com.AC247.user.Fragments.OnGoingJobsFragment;
import com.AC247.user.Fragments.YourJobsPastFragment;
import com.AC247.user.Fragments.YourJobsUpcomingFragment;
import com.AC247.user.Helpers.RatingBar.SimpleRatingBar;
import com.AC247.user.Helpers.Retrofit.APIClient;
import com.AC247.user.Helpers.Retrofit.APIInterface;
import com.AC247.user.Helpers.Utils;
import com.AC247.user.Models.PastJobsData;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import backend.ProviderSide;
import backend.ServerAnswers;

/** Your jobs, upcoming and past; and the ongoing jobs. */
public class YourJobsTest extends HomeTestCase {

    /**
     * Holds the activity of the current test; every test sets it through startMainSignedIn before
     * the menu helpers use it.
     */
    private MainActivity main;

    /**
     * Builds the API interface for direct server calls that prepare or check data outside the
     * screens.
     */
    private static APIInterface api() {
        return APIClient.getClient().create(APIInterface.class);
    }

    /**
     * Builds the authorization header from the stored access token, read again on each call so a
     * refreshed token is picked up.
     */
    private static String bearer() {
        return "Bearer " + prefs(Utils.MY_PREFS_NAME).getString(Utils.SP_USER_ACCESSTOKEN, null);
    }

    /**
     * Opens your jobs through the side menu and returns the fragment found by its tag; its child
     * fragments are the tabs.
     */
    private Fragment openFromMenu() {
        click(main, R.id.txt_menu);
        click(main, R.id.txt_menu_yourjobs);
        waitFor("your jobs", () -> shown(main, "YourJobsFragment") != null);
        return shown(main, "YourJobsFragment");
    }

    /**
     * Returns the first child fragment of the requested class; a missing tab fails the test with
     * the class name instead of returning null.
     */
    private static <T extends Fragment> T tab(Fragment host, Class<T> type) {
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** A booking for later with provider 101, as the schedule screen sends it. */
    private static void book() throws Exception {
        // The tests below treat the first booking made in a test as 1003 and the second as 1004.
        Map<String, String> map = new HashMap<>();
        map.put("customer_id", "1");
        map.put("driver_id", "101");
        map.put("service_id", "11");
        map.put("job_date", "20-06-2030");
        map.put("request_time", "10:00 AM");
        map.put("customer_location", "West Bay, Doha, Qatar");
        map.put("payment_type", "cash");
        // Fails the test unless the server confirms that the booking was saved.
        assertEquals("Request saved successfully.", api().doScheduleRequesting(bearer(), Utils.POST_ACCEPT_CONTENT_TYPE, map).execute().body().getMessage());
    }

    @Test
    public void finishedPastJobShowsItsDetailsAndIsRated() throws Exception {
        // Only the symbol is seeded, so the prices below read QR followed by the amount.
        prefs(Utils.PREFS_NAME_CURRENCY).edit().putString(Utils.SP_CURRENCY_SYMBOL, "QR").commit();
        Map<String, Object> provider = new HashMap<>();
        provider.put("pro_pic", "images/driver/101.png");
        provider.put("rating", 4.5);
        // Provider 101's node supplies the picture and the 4.5 rating shown in the details dialog.
        FirebaseDatabase.getInstance().getReference().child("providers/101").setValue(provider);
        main = startMainSignedIn();
        book();
        Map<String, String> cancel = new HashMap<>();
        // Cancelling the new booking 1003 moves it to the past jobs, next to finished job 1001,
        // which the backend already holds.
        cancel.put("booking_id", "1003");
        api().doCustomerUpcomingCancelJobs(bearer(), Utils.POST_ACCEPT_CONTENT_TYPE, cancel).execute();
        RecyclerView rv = tab(openFromMenu(), YourJobsPastFragment.class).getView().findViewById(R.id.rv_pastjobs);
        waitFor("past jobs", () -> rv.getChildCount() == 2);
        // The cancelled job is the second row, and its card is disabled, so tapping it opens no
        // details.
        assertEquals(main.getString(R.string.upcoming_scheduled_cancel_user), text(rv.getChildAt(1), R.id.txt_status));
        assertFalse(rv.getChildAt(1).findViewById(R.id.cv_pastjobs_parent).isEnabled());
        View row = rv.getChildAt(0);
        assertEquals("1001", text(row, R.id.txt_bookingid));
        assertEquals(main.getString(R.string.past_job_finished), text(row, R.id.txt_status));
        // A finished job's status is drawn in holo_green_dark.
        assertEquals(main.getResources().getColor(R.color.holo_green_dark), ((TextView) row.findViewById(R.id.txt_status)).getCurrentTextColor());

        // Tapping the finished row opens its details, which then is the latest dialog.
        tap(rv, row);
        Dialog details = ShadowDialog.getLatestDialog();
        assertTrue(details.isShowing());
        assertEquals("Ravi Perera", text(details.getWindow().getDecorView(), R.id.txt_drivername_pastjob_detail));
        SimpleRatingBar providerRating = details.findViewById(R.id.ratingBar);
        // The provider rating is read from the Firebase node, so the test waits for it.
        waitFor("provider rating", () -> providerRating.getRating() == 4.5f);
        // The material fee row is shown with QR 5.0, the misc fee row is hidden, and the total
        // reads QR 65.0.
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_material_fee_lyt).getVisibility());
        assertEquals("QR 5.0", text(details.getWindow().getDecorView(), R.id.edt_material_fee));
        assertEquals(View.GONE, details.findViewById(R.id.ll_misc_fee_lyt).getVisibility());
        assertEquals("QR 65.0", text(details.getWindow().getDecorView(), R.id.txt_final_total));

        View rating = details.findViewById(R.id.cv_rating_lyt);
        EditText comment = details.findViewById(R.id.edt_comment_pastjob_detail);
        // Submitting without a comment only sets error_required on the comment field.
        details.findViewById(R.id.btn_rating_payment).performClick();
        assertEquals(main.getString(R.string.error_required), String.valueOf(comment.getError()));
        ((SimpleRatingBar) details.findViewById(R.id.ratingBar_pastjob_detail)).setRating(4);
        comment.setText("Tidy work");
        details.findViewById(R.id.btn_rating_payment).performClick();
        // A stored rating hides the rating card and shows the updated toast.
        waitFor("rated", () -> rating.getVisibility() == View.GONE);
        assertEquals(main.getString(R.string.updated), ShadowToast.getTextOfLatestToast());

        Map<String, String> map = new HashMap<>();
        map.put("user_id", "1");
        // The past jobs are read back from the server to confirm the rating was saved there, not
        // only hidden on screen.
        PastJobsData job = api().doCustomerPastJobs(bearer(), Utils.POST_ACCEPT_CONTENT_TYPE, map).execute().body().getPastJobsData().get(0);
        assertEquals("Yes", job.getRatingStatus());
        assertEquals(4f, job.getRating(), 0f);
    }

    @Test
    public void upcomingBookingsShowTheProviderAndOneIsCancelled() throws Exception {
        main = startMainSignedIn();
        book();
        book();
        // The provider accepts 1003, while 1004 stays a request.
        ProviderSide.accept(backend, 1003);
        RecyclerView rv = tab(openFromMenu(), YourJobsUpcomingFragment.class).getView().findViewById(R.id.rv_upcomingjobs);
        waitFor("two bookings", () -> rv.getChildCount() == 2);

        // The accepted booking is listed first, with the provider's details and phone shown and no
        // cancel button.
        View accepted = rv.getChildAt(0);
        assertEquals(main.getString(R.string.upcoming_job_accepted_driver), text(accepted, R.id.txt_status));
        assertEquals(View.VISIBLE, accepted.findViewById(R.id.rl_parent_lyt_provider_details).getVisibility());
        assertEquals(View.GONE, accepted.findViewById(R.id.btn_canceljobs_upcoming).getVisibility());
        assertEquals(main.getString(R.string.provider_phone) + ":-55510101", text(accepted, R.id.txt_Driver_ph_label));
        // The phone and message icons start dial and SMS intents for the provider's number, and
        // the message greets the provider by name.
        accepted.findViewById(R.id.img_phone).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:55510101", dial.getDataString());
        accepted.findViewById(R.id.img_message).performClick();
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals("smsto:55510101", sms.getDataString());
        assertEquals("Hi Ravi Perera", sms.getStringExtra("sms_body"));

        View requesting = rv.getChildAt(1);
        assertEquals("1004", text(requesting, R.id.txt_bookingid));
        // Cancel asks for a reason in an alert dialog; confirming it sends the cancel, and a
        // second dialog reports the result.
        requesting.findViewById(R.id.btn_canceljobs_upcoming).performClick();
        AlertDialog reason = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) reason.findViewById(R.id.edt_comment)).setText("Plans changed");
        reason.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirmation is a new alert dialog, so the wait compares the latest one against the
        // reason dialog.
        waitFor("confirmation", () -> ShadowAlertDialog.getLatestAlertDialog() != reason);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your booking is successfully cancelled", shadowOf(done).getMessage().toString());
        // Dismissing the confirmation reloads the list, leaving only 1003; settle lets the rows
        // redraw before the first row is read.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("reloaded without it", () -> rv.getAdapter().getItemCount() == 1);
        settle();
        assertEquals("1003", text(rv.getChildAt(0), R.id.txt_bookingid));
    }

    @Test
    public void fromTheScheduleConfirmationTheUpcomingTabShowsRefreshesAndBackReturnsToMain() throws Exception {
        main = startMainSignedIn();
        Bundle args = new Bundle();
        // These arguments mark the screen as opened from the schedule confirmation, which selects
        // the upcoming tab at index 1 and makes back start MainActivity.
        args.putString("viascheduletrip", "scheduletrip");
        args.putString("from", "trip");
        Utils.switchContent(R.id.frame_mainactivity, "YourJobsFragment", main, args, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
        waitFor("your jobs", () -> shown(main, "YourJobsFragment") != null);
        Fragment host = shown(main, "YourJobsFragment");
        assertEquals(1, ((ViewPager) host.getView().findViewById(R.id.viewpager)).getCurrentItem());
        View empty = tab(host, YourJobsUpcomingFragment.class).getView().findViewById(R.id.rl_emptyview_upcoming);
        // No booking exists yet, so the upcoming tab shows its empty view.
        waitFor("no bookings", () -> empty.getVisibility() == View.VISIBLE);
        book();
        // onRefresh is called directly to load the booking made after the tab opened.
        tab(host, YourJobsUpcomingFragment.class).onRefresh();
        RecyclerView rv = tab(host, YourJobsUpcomingFragment.class).getView().findViewById(R.id.rv_upcomingjobs);
        waitFor("refreshed", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);

        // Back from this entry starts a new MainActivity and finishes the current one.
        host.getView().findViewById(R.id.imgbtn_back).performClick();
        assertTrue(started(main, MainActivity.class));
        assertTrue(main.isFinishing());
    }

    @Test
    public void expiredTokenIsRefreshedAndTheListLoads() throws Exception {
        main = startMainSignedIn();
        String token = prefs(Utils.MY_PREFS_NAME).getString(Utils.SP_USER_ACCESSTOKEN, null);
        // With the tokens expired, the next call must refresh the token; the list must still load
        // and a new token must be stored.
        backend.expireTokens();
        RecyclerView rv = tab(openFromMenu(), YourJobsPastFragment.class).getView().findViewById(R.id.rv_pastjobs);
        waitFor("past job", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        assertNotEquals(token, prefs(Utils.MY_PREFS_NAME).getString(Utils.SP_USER_ACCESSTOKEN, null));
        // Lets the other tab's refresh finish too; the check then compares the latest dialog's
        // message with null, so a failure reports any time-out message that was shown.
        settle();
        // Both tabs refresh the same expired token at once; neither may end the session.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void refusedRefreshEndsTheSession() throws Exception {
        main = startMainSignedIn();
        // A revoked token cannot be refreshed, so opening your jobs leads to the session time-out
        // dialog.
        prefs(Utils.MY_PREFS_NAME).edit().putString(Utils.SP_USER_ACCESSTOKEN, "revoked").commit();
        openFromMenu();
        waitFor("time-out dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.your_session_time_out_content), shadowOf(dialog).getMessage().toString());
        // Confirming the dialog clears the user id and starts HomeActivity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertNull(prefs(Utils.MY_PREFS_NAME).getString(Utils.SP_USERID, null));
        assertTrue(started(main, HomeActivity.class));
    }

    /** A server address where nothing answers: every call fails on the network. */
    private static final String DOWN = "http://127.0.0.1:1/";

    /**
     * Opens ongoing jobs from the side menu and returns the fragment found by its tag.
     */
    private OnGoingJobsFragment openOngoing() {
        click(main, R.id.txt_menu);
        click(main, R.id.txt_menu_ongoingjobs);
        waitFor("ongoing jobs", () -> shown(main, "OnGoingJobsFragment") != null);
        return (OnGoingJobsFragment) shown(main, "OnGoingJobsFragment");
    }

    /** Whether the app's progress dialog (the latest dialog) is still up. */
    private static boolean busy() {
        // Checks for null first, because no dialog may have been shown yet.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    /**
     * A tab counts as loaded once its progress layout is gone.
     */
    private static boolean loaded(Fragment host, Class<? extends Fragment> type) {
        return tab(host, type).getView().findViewById(R.id.lyt_progressBar).getVisibility() == View.GONE;
    }

    @Test
    public void ongoingJobsAnsweredOtherwiseAskOnceStopLoadingAndALateFailureIsSafe() throws Exception {
        main = startMainSignedIn();
        // The ongoing list is answered 200 with a message instead of jobs; the app must ask
        // exactly once more, two requests in all, then close its progress dialog and show the
        // message.
        AtomicInteger lists = ServerAnswers.answer(backend, "api/customerongoing", 200, "No ongoing jobs.");
        OnGoingJobsFragment ongoing = openOngoing();
        waitFor("answers", () -> lists.get() >= 2);
        settle();
        assertEquals(2, lists.get());
        assertFalse(busy());
        assertEquals("No ongoing jobs.", ShadowToast.getTextOfLatestToast());

        // A 500 reply on refresh ends loading with the try_again toast.
        ServerAnswers.answer(backend, "api/customerongoing", 500, "Server error.");
        ongoing.onRefresh();
        waitFor("server error", () -> !busy());
        assertEquals(main.getString(R.string.try_again), ShadowToast.getTextOfLatestToast());

        // With the server unreachable, a refresh starts and the fragment is removed at once; the
        // failure that arrives afterwards must leave no dialog up.
        Utils.BASE_URL = DOWN;
        ongoing.onRefresh();
        main.getSupportFragmentManager().beginTransaction().remove(ongoing).commitNow();
        settle();
        assertFalse(busy());
    }

    @Test
    public void ongoingBannersSlideOnePageAtATimeAndStopWithTheScreen() throws Exception {
        main = startMainSignedIn();
        OnGoingJobsFragment ongoing = openOngoing();
        ViewPager pager = ongoing.getView().findViewById(R.id.pager);
        waitFor("banners", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        // Page 1 is selected so the refresh can be seen to reset the pager to page 0.
        pager.setCurrentItem(1);
        ongoing.onRefresh();
        waitFor("banners again", () -> pager.getCurrentItem() == 0);
        // Five seconds of main-looper time move the banner one page only, from 0 to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(1, pager.getCurrentItem());

        // After the screen closes, another five seconds must not move the pager, which shows the
        // slide timer has stopped.
        ongoing.getView().findViewById(R.id.imgbtn_back).performClick();
        waitFor("closed", () -> ongoing.getActivity() == null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void aPastJobRatingSentAfterAFailureIsKept() throws Exception {
        main = startMainSignedIn();
        // The past tab starts with one job, and its details dialog is opened.
        RecyclerView rv = tab(openFromMenu(), YourJobsPastFragment.class).getView().findViewById(R.id.rv_pastjobs);
        waitFor("past job", () -> rv.getChildCount() == 1);
        tap(rv, rv.getChildAt(0));
        Dialog details = ShadowDialog.getLatestDialog();
        ((SimpleRatingBar) details.findViewById(R.id.ratingBar_pastjob_detail)).setRating(4);
        ((EditText) details.findViewById(R.id.edt_comment_pastjob_detail)).setText("Tidy work");
        // The server address is kept so it can be restored after the failed send.
        String server = Utils.BASE_URL;
        Utils.BASE_URL = DOWN;
        // The first send fails on the network and shows try_again once the progress dialog closes.
        details.findViewById(R.id.btn_rating_payment).performClick();
        waitFor("failure shown", () -> !busy());
        assertEquals(main.getString(R.string.try_again), ShadowToast.getTextOfLatestToast());

        Utils.BASE_URL = server;
        // The same dialog sends again, and the rating card hides once the rating is stored.
        details.findViewById(R.id.btn_rating_payment).performClick();
        waitFor("rated", () -> details.findViewById(R.id.cv_rating_lyt).getVisibility() == View.GONE);
        // After closing and reopening the job, the rating card stays hidden, so the rated state
        // was kept on the row.
        details.findViewById(R.id.imgbtn_back).performClick();
        tap(rv, rv.getChildAt(0));
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.cv_rating_lyt).getVisibility());
    }

    @Test
    public void jobListsAnsweredOtherwiseAskOnceAndStopLoading() throws Exception {
        main = startMainSignedIn();
        // Both lists are answered 200 with a message; each must be requested exactly twice, and
        // both progress layouts must hide.
        AtomicInteger past = ServerAnswers.answer(backend, "api/pastjobs", 200, "No jobs found.");
        AtomicInteger upcoming = ServerAnswers.answer(backend, "api/upcomingJobs", 200, "No jobs found.");
        Fragment host = openFromMenu();
        waitFor("loading ends", () -> loaded(host, YourJobsPastFragment.class) && loaded(host, YourJobsUpcomingFragment.class));
        settle();
        assertEquals(2, past.get());
        assertEquals(2, upcoming.get());

        // With a 500 on both lists, opening the screen again must also end loading, with
        // try_again.
        ServerAnswers.answer(backend, "api/pastjobs", 500, "Server error.");
        ServerAnswers.answer(backend, "api/upcomingJobs", 500, "Server error.");
        Fragment again = openFromMenu();
        waitFor("loading ends on a server error", () -> loaded(again, YourJobsPastFragment.class) && loaded(again, YourJobsUpcomingFragment.class));
        assertEquals(main.getString(R.string.try_again), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCancelAnsweredOtherwiseIsSentOnceMoreAndALateFailureIsSafe() throws Exception {
        main = startMainSignedIn();
        book();
        // The cancel is answered 200 with a message; the app must send it exactly twice, hide the
        // progress layout and show the message.
        AtomicInteger cancels = ServerAnswers.answer(backend, "api/scheduledcancelJobs", 200, "Booking already cancelled.");
        Fragment host = openFromMenu();
        YourJobsUpcomingFragment upcoming = tab(host, YourJobsUpcomingFragment.class);
        RecyclerView rv = upcoming.getView().findViewById(R.id.rv_upcomingjobs);
        View progress = upcoming.getView().findViewById(R.id.lyt_progressBar);
        waitFor("booking", () -> rv.getChildCount() == 1);
        rv.getChildAt(0).findViewById(R.id.btn_canceljobs_upcoming).performClick();
        // Confirms the reason dialog without typing a reason.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("cancel answered", () -> cancels.get() >= 2);
        settle();
        assertEquals(2, cancels.get());
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals("Booking already cancelled.", ShadowToast.getTextOfLatestToast());

        // Refreshes with the server unreachable and removes the your-jobs screen before the
        // failure arrives; the progress layout must stay hidden.
        Utils.BASE_URL = DOWN;
        upcoming.onRefresh();
        main.getSupportFragmentManager().beginTransaction().remove(host).commitNow();
        settle();
        assertEquals(View.GONE, progress.getVisibility());
    }
}
