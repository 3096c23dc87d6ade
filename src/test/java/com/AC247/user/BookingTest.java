/*
 * Drives the real screens under Robolectric against the test backend and the Firebase test
 * database. Most tests open the main screen, seed providers in Firebase, and tap through services,
 * the provider list, booking details, payment and the request. They then check views, toasts,
 * preferences and Firebase nodes. Server answers arrive on other threads, so checks on them go
 * through waitFor, while advance moves the main looper's clock for the app's timers. ProviderSide
 * plays the provider's accept. Tests that stop the backend do so only after the screen they need
 * has loaded.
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

import com.AC247.user.Activities.MainActivity;
import com.AC247.user.Activities.MainJobProgressActivity;
import com.AC247.user.Adapters.ProviderListAdapter;
import com.AC247.user.Adapters.Radio_old_MapCategorySubAdapter;
import com.AC247.user.Helpers.RatingBar.SimpleRatingBar;
import com.AC247.user.Helpers.Utils;
import com.AC247.user.Models.CategorySubModel;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.database.Listeners;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import backend.ProviderSide;

/** Booking a service now: services, providers near the pickup, details and promo, payment, request, ongoing jobs. */
public class BookingTest extends BookingFlow {

    @Test
    public void servicesOfCategoryListWithFaresAndLeadToProviders() throws Exception {
        openMain("100", "0");
        Fragment services = openServices(0);
        View view = services.getView();
        assertEquals("Cleaning", text(view, R.id.textView));
        assertEquals(2, services().getAdapter().getItemCount());
        assertEquals("Home Cleaning", text(row(services(), 0), R.id.txt_category_name));
        assertEquals("50.0", text(row(services(), 0), R.id.txt_base_fare));
        // The banner appears only once its own reply arrives, so it is awaited rather than
        // asserted at once.
        waitFor("banner", () -> view.findViewById(R.id.view_image_slider).getVisibility() == View.VISIBLE);
        assertEquals(1, ((ViewPager) view.findViewById(R.id.pager)).getAdapter().getCount());

        // No service row is selected yet, so Book now must stop at the toast and leave the
        // provider list closed.
        view.findViewById(R.id.btn_booknow).performClick();
        assertEquals(app().getString(R.string.toast_select_service), ShadowToast.getTextOfLatestToast());
        assertNull(shown(main, "ProviderListFragment"));

        tapRow(services(), 1);
        // Tapping row 1 writes that service's id and name into the request preferences. The later
        // request shows them as 12:Office Cleaning.
        assertEquals("12", prefs(Utils.MY_PREFS_REQUEST_STATE).getString(Utils.B_SUB_CATEGORY_ID, null));
        assertEquals("Office Cleaning", prefs(Utils.MY_PREFS_REQUEST_STATE).getString(Utils.B_SUB_CATEGORY_NAME, null));
        view.findViewById(R.id.btn_booknow).performClick();
        waitFor("provider list", () -> shown(main, "ProviderListFragment") != null);
        // A list opened through Book now marks the trip normaltrip. scheduledList writes
        // scheduletrip instead before opening the same fragment.
        assertEquals("normaltrip", prefs(Utils.MY_PREFS_REQUEST_STATE).getString(Utils.B_TRIP_TYPE, null));
    }

    @Test
    public void servicesThatCannotBeFetchedLeaveNoBusyDialogAndOfferARetry() throws Exception {
        openMain("100", "0");
        RecyclerView categories = main.findViewById(R.id.rv_category);
        waitFor("categories", () -> categories.getAdapter().getItemCount() > 0);
        // The server is stopped only after the categories have loaded, so the services request is
        // the first call to fail. The retry icon and the closed busy dialog therefore belong to
        // that failure.
        backend.stop();
        tapRow(categories, 0);
        waitFor("retry offered", () -> shown(main, "SubCategoryFragment") != null
                && shown(main, "SubCategoryFragment").getView().findViewById(R.id.iv_menu_refresh).getVisibility() == View.VISIBLE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void radioServiceRowsShowNameAndFareAndCheckTheTappedOne() {
        // The adapter prefixes fares with the stored currency symbol, so the symbol is set first:
        // a base fare of 50 shows as QR 50.0.
        prefs(Utils.PREFS_NAME_CURRENCY).edit().putString(Utils.SP_CURRENCY_SYMBOL, "QR").commit();
        CategorySubModel service = new CategorySubModel();
        service.setSubCategoryName("Home Cleaning");
        service.setSubCategoryBasefare("50");
        RecyclerView list = new RecyclerView(app());
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(app()));
        list.setAdapter(new Radio_old_MapCategorySubAdapter(app(), java.util.Arrays.asList(service)) {
        });
        assertEquals("Home Cleaning", text(row(list, 0), R.id.txt_category_name));
        assertEquals("QR 50.0", text(row(list, 0), R.id.txt_base_fare));
        // Clicking the radio button inside the row must leave it checked.
        row(list, 0).findViewById(R.id.rb_select_category).performClick();
        assertTrue(((android.widget.RadioButton) row(list, 0).findViewById(R.id.rb_select_category)).isChecked());
    }

    /** Book now on the service in the given row of the first category: the provider list. */
    private Fragment providerList(int serviceRow) {
        // A row must be selected before Book now, since with nothing selected it only shows a
        // toast.
        openServices(0);
        tapRow(services(), serviceRow);
        shown(main, "SubCategoryFragment").getView().findViewById(R.id.btn_booknow).performClick();
        waitFor("provider list", () -> shown(main, "ProviderListFragment") != null);
        return shown(main, "ProviderListFragment");
    }

    private static RecyclerView providers(Fragment list) {
        return list.getView().findViewById(R.id.rv_providerlist);
    }

    @Test
    public void providersNearThePickupAreListedAndLeaveWithTheirLocation() throws Exception {
        openMain("100", "0");
        // Provider 101 sits 0.018 degrees of latitude north of the pickup (25.3215 to 25.3395),
        // about 2 km, which the row shows as 2 KM. Status 1 and service_status 0 make it listable,
        // and 11,12 covers the first service.
        provider("101", "1", "0", "11,12", 25.3395, 51.5310);
        Fragment list = providerList(0);
        waitFor("provider", () -> providers(list).getAdapter().getItemCount() == 1);
        View row = row(providers(list), 0);
        assertEquals("Pro101 Smith", text(row, R.id.txt_provider_name));
        assertEquals("2 KM", text(row, R.id.txt_provider_miles));
        waitFor("banner dots", () -> ((android.view.ViewGroup) list.getView().findViewById(R.id.layout_dots)).getChildCount() == 2);
        assertEquals(4f, ((com.AC247.user.Helpers.RatingBar.SimpleRatingBar) row.findViewById(R.id.rb_provider_rating)).getRating(), 0f);

        // More info opens the driver sheet with the description and distance. Its next button
        // moves on to booking details, which carry the provider's name and the pickup written by
        // openMain.
        row.findViewById(R.id.btn_provider_moreinfo).performClick();
        View sheet = list.getView().findViewById(R.id.lyt_dialog_driver_view_details);
        assertEquals(View.VISIBLE, sheet.getVisibility());
        assertEquals("Careful work", text(sheet, R.id.txt_description));
        assertEquals("2 KM", text(sheet, R.id.txt_miles));
        sheet.findViewById(R.id.btn_next_driverview).performClick();
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.lyt_dialog_booking_details).getVisibility());
        assertEquals("Pro101 Smith", text(list.getView(), R.id.txt_providername));
        assertEquals("West Bay, Doha, Qatar", text(list.getView(), R.id.txt_bookinglocation));

        // Moving the provider to latitude 25.5 puts it about 20 km from the pickup, far enough
        // that the list drops its row and shows the empty view.
        db("drivers_location/101/l").setValue(java.util.Arrays.asList(25.5, 51.5310));
        waitFor("provider gone", () -> providers(list).getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.ll_noprovider).getVisibility());
        db("providers/101/rating").setValue("5"); // a change at a provider out of range doesn't list it again
        // settle gives any listener time to react, so the empty count that follows is not just an
        // early read.
        settle();
        assertEquals(0, providers(list).getAdapter().getItemCount());
    }

    @Test
    public void onlyActiveFreeProvidersOfTheServiceAreListed() throws Exception {
        openMain("100", "0");
        // Only 104 meets every rule. 101 is inactive with status 0, 102 is busy with
        // service_status 1, and 103 offers only services 21 and 31. 104 lists 11 among 12,11 and
        // has service_status 8, which still counts as free.
        provider("101", "0", "0", "11", 25.3225, 51.5300);
        provider("102", "1", "1", "11", 25.3225, 51.5300);
        provider("103", "1", "0", "21,31", 25.3225, 51.5300);
        provider("104", "1", "8", "12,11", 25.3225, 51.5300);
        Fragment list = providerList(0);
        waitFor("provider", () -> providers(list).getAdapter().getItemCount() == 1);
        // settle lets the other three providers' data arrive too, so a count of one is final
        // rather than a first result.
        settle();
        assertEquals(1, providers(list).getAdapter().getItemCount());
        assertEquals("Pro104 Smith", text(row(providers(list), 0), R.id.txt_provider_name));

        // service_status 1 takes a listed provider out, and 9 brings a busy one in, so the list
        // follows these Firebase changes while it is open.
        db("providers/104/trips/service_status").setValue("1");
        waitFor("busy provider gone", () -> providers(list).getAdapter().getItemCount() == 0);
        db("providers/102/trips/service_status").setValue("9");
        waitFor("free provider listed", () -> providers(list).getAdapter().getItemCount() == 1);
        assertEquals("Pro102 Smith", text(row(providers(list), 0), R.id.txt_provider_name));
    }

    @Test
    public void aRowRefilledForAProviderWithoutPictureOrRatingShowsNeitherAndBookNowSaysSo() throws Exception {
        openMain("100", "0");
        provider("101", "1", "0", "11,12", 25.3395, 51.5310);
        // The picture is set before the list opens so that the first bind loads it. Removing both
        // picture and rating afterwards must refill the same row, not keep the old image or
        // rating.
        db("providers/101/pro_pic").setValue("pic101.png");
        Fragment list = providerList(0);
        waitFor("provider", () -> providers(list).getAdapter().getItemCount() == 1);
        assertTrue(picture(row(providers(list), 0)).contains("pic101.png"));
        db("providers/101/pro_pic").setValue(null);
        db("providers/101/rating").setValue(null);
        waitFor("row refilled", () -> ((SimpleRatingBar) row(providers(list), 0).findViewById(R.id.rb_provider_rating)).getRating() == 0f);
        assertFalse(picture(row(providers(list), 0)).contains("pic101.png"));

        // successResponse is a static callback. Wrapping it records the map the row sends while
        // still passing it on to the screen, so the booking details still open.
        ProviderListAdapter.SuccessResponse screen = ProviderListAdapter.successResponse;
        AtomicReference<HashMap<String, Object>> tapped = new AtomicReference<>();
        ProviderListAdapter.successResponse = result -> {
            tapped.set(result);
            screen.onSuccess(result);
        };
        row(providers(list), 0).findViewById(R.id.btn_provider_booknow).performClick();
        assertEquals("booknow", tapped.get().get("click"));
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.lyt_dialog_booking_details).getVisibility());
    }

    /** What the row's image view was last given to show. */
    private static String picture(View row) {
        // Reads the image view's controller in string form. The assertions rely on that text
        // containing the file name the provider node gave.
        return String.valueOf(((SimpleDraweeView) row.findViewById(R.id.img_provider)).getController());
    }

    /** The provider list as the schedule screen opens it for the given providers of the first service. */
    private Fragment scheduledList(String providerIds) {
        openServices(0);
        tapRow(services(), 0);
        // Writes what the schedule screen would: trip type scheduletrip, the chosen provider ids,
        // and a pickup date and time. It then opens the provider list straight into the
        // sub-category frame, bypassing Book now.
        prefs(Utils.MY_PREFS_REQUEST_STATE).edit().putString(Utils.B_TRIP_TYPE, "scheduletrip")
                .putString(Utils.B_SCH_TRIP_DRIVERID, providerIds).putString(Utils.B_PICKUP_DATE, "01-06-2099")
                .putString(Utils.B_PICKUP_TIME, "10:00 AM").commit();
        Utils.switchContent(R.id.frame_sub_category, "ProviderListFragment", main, null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
        waitFor("scheduled provider list", () -> shown(main, "ProviderListFragment") != null);
        return shown(main, "ProviderListFragment");
    }

    @Test
    public void theListStopsListeningOnRefreshAndWhenItCloses() throws Exception {
        openMain("100", "0");
        provider("101", "1", "0", "11,12", 25.3395, 51.5310);
        // The main screen already listens on users/1, so the count is taken before the list opens.
        // Closing the list must bring it back to exactly this number.
        int customerListeners = Listeners.at("users/1");
        Fragment list = providerList(0);
        waitFor("provider", () -> providers(list).getAdapter().getItemCount() == 1);
        // Refresh must replace the location listener rather than add a second one, so exactly one
        // remains after the reload.
        list.getView().findViewById(R.id.imgbtn_refresh).performClick();
        waitFor("provider again", () -> providers(list).getAdapter().getItemCount() == 1);
        assertEquals(1, Listeners.at("drivers_location"));
        // Back must remove the list's listeners on drivers_location and providers/101 and leave
        // users/1 as the main screen had it.
        list.getView().findViewById(R.id.imgbtn_back).performClick();
        settle();
        assertEquals(0, Listeners.at("drivers_location"));
        assertEquals(0, Listeners.at("providers/101"));
        assertEquals(customerListeners, Listeners.at("users/1"));

        // A scheduled list listens only on the chosen provider's own nodes. Two rating changes and
        // a refresh must still leave one listener on each of providers/101 and
        // drivers_location/101, and back removes both.
        Fragment scheduled = scheduledList("101");
        waitFor("scheduled provider", () -> providers(scheduled).getAdapter().getItemCount() == 1);
        db("providers/101/rating").setValue("5");
        db("providers/101/rating").setValue("3");
        scheduled.getView().findViewById(R.id.imgbtn_refresh).performClick();
        waitFor("scheduled provider again", () -> providers(scheduled).getAdapter().getItemCount() == 1);
        settle();
        assertEquals(1, Listeners.at("providers/101"));
        assertEquals(1, Listeners.at("drivers_location/101"));
        scheduled.getView().findViewById(R.id.imgbtn_back).performClick();
        settle();
        assertEquals(0, Listeners.at("providers/101"));
        assertEquals(0, Listeners.at("drivers_location/101"));
    }

    @Test
    public void bookingWithoutTheWalletBalanceOrTheServerSaysTryAgain() throws Exception {
        openMain("100", "0");
        provider("101", "1", "0", "11", 25.3225, 51.5300);
        db("users/1").setValue(null); // the customer's node, with the wallet, never arrives
        // Row 0 of the payment group is the wallet. With no user node the wallet balance never
        // arrives, so Book now can only answer try again.
        View v = choosePayment(scheduledList("101"), 0);
        v.findViewById(R.id.btn_booknow).performClick();
        assertEquals(app().getString(R.string.try_again), ShadowToast.getTextOfLatestToast());

        // With the server down, the promo check and the booking request both fail over HTTP. Each
        // must end with try again and no busy dialog left showing.
        backend.stop();
        ShadowToast.reset();
        // Back from payment returns to booking details, where the promo field and the continue
        // button are.
        v.findViewById(R.id.imgbtn_back_selectpayment).performClick();
        ((android.widget.EditText) v.findViewById(R.id.ed_promo)).setText("WELCOME10");
        v.findViewById(R.id.txt_apply_promo).performClick();
        waitFor("promo check failed", () -> app().getString(R.string.try_again).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ShadowToast.reset();
        v.findViewById(R.id.btn_booking_details_continue).performClick();
        ((android.widget.RadioButton) ((android.widget.RadioGroup) v.findViewById(R.id.rg_selectpayment)).getChildAt(2)).setChecked(true);
        v.findViewById(R.id.btn_booknow).performClick();
        waitFor("booking failed", () -> app().getString(R.string.try_again).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Choose the listed provider, go on from its booking details and pick the payment in the given row. */
    private View choosePayment(Fragment list, int payment) {
        // Book now on the row opens booking details. The comment typed here reaches the provider's
        // trips node as special_ins.
        waitFor("provider", () -> providers(list).getAdapter().getItemCount() == 1);
        row(providers(list), 0).findViewById(R.id.btn_provider_booknow).performClick();
        View v = list.getView();
        ((android.widget.EditText) v.findViewById(R.id.txt_comment)).setText("Ring twice");
        v.findViewById(R.id.btn_booking_details_continue).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.lyt_dialog_select_payment_type).getVisibility());
        ((android.widget.RadioButton) ((android.widget.RadioGroup) v.findViewById(R.id.rg_selectpayment)).getChildAt(payment)).setChecked(true);
        return v;
    }

    private View requestWithCash() throws Exception {
        openMain("100", "0");
        // Provider 101 offers both services, so it is listed for row 1, Office Cleaning with id
        // 12.
        provider("101", "1", "0", "11,12", 25.3225, 51.5300);
        View v = choosePayment(providerList(1), 2);
        v.findViewById(R.id.btn_booknow).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.lyt_dialog_requesting).getVisibility());
        // service_status 1 on the provider's trips node marks the request as delivered. Every test
        // using this helper starts from that point.
        waitFor("request at the provider", () -> "1".equals(firebase("providers/101/trips/service_status")));
        return v;
    }

    @Test
    public void promoCodesAreCheckedAndEachAnswerShown() throws Exception {
        openMain("100", "0");
        provider("101", "1", "0", "11", 25.3225, 51.5300);
        Fragment list = providerList(0);
        waitFor("provider", () -> providers(list).getAdapter().getItemCount() == 1);
        // Tapping the provider's picture opens booking details, just as its book now button does.
        row(providers(list), 0).findViewById(R.id.img_provider).performClick();
        View v = list.getView();
        assertEquals(View.VISIBLE, v.findViewById(R.id.lyt_dialog_booking_details).getVisibility());
        // An empty code is refused with a toast before any status text is shown.
        v.findViewById(R.id.txt_apply_promo).performClick();
        assertEquals(app().getString(R.string.pleas_check_promo_code), ShadowToast.getTextOfLatestToast());
        String[][] answers = {{"NOPE", app().getString(R.string.promocode_your_promo_invalid_try_again)},
                {"SUMMER20", app().getString(R.string.promocode_your_promo_expired)},
                {"FIRSTRIDE", app().getString(R.string.promocode_your_promo_usage_limit_exceed)},
                {"WELCOME10", app().getString(R.string.promocode_your_promo_accepted)}};
        // Each code gets its own answer: invalid, expired, over its usage limit, and accepted.
        // Each status text is awaited because it is set only when the reply arrives.
        for (String[] answer : answers) {
            ((android.widget.EditText) v.findViewById(R.id.ed_promo)).setText(answer[0]);
            v.findViewById(R.id.txt_apply_promo).performClick();
            waitFor(answer[0], () -> text(v, R.id.txt_promo_status).equals(answer[1]));
        }
        // Once WELCOME10 is accepted, its details show a 10 % discount and the promo field is
        // disabled.
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_view_promocode_details).getVisibility());
        assertEquals("WELCOME10", text(v, R.id.txt_promo_code));
        assertEquals("10 %", text(v, R.id.txt_promo_code_discount_offer));
        assertTrue(!v.findViewById(R.id.ed_promo).isEnabled());
    }

    @Test
    public void requestGoesToTheProviderWhoseAcceptOpensOngoingJobsAndTheirProgress() throws Exception {
        View v = requestWithCash();
        // The request node carries the customer id, the name as first:last, the service as
        // id:name, the payment mode and the comment. ProviderSide splits sub_service at the colon
        // to get 12 back.
        assertEquals("1", firebase("providers/101/trips/cus_id"));
        assertEquals("Sam:Customer", firebase("providers/101/trips/cus_name"));
        assertEquals("12:Office Cleaning", firebase("providers/101/trips/sub_service"));
        assertEquals("cash", firebase("providers/101/trips/paymode"));
        assertEquals("Ring twice", firebase("providers/101/trips/special_ins"));

        // Gives provider 102 a rating of 3. The assertions expect that rating on row 0, job 1002,
        // so it can be told apart from the new job's rating of 4.
        db("providers/102/rating").setValue("3");
        // Files the new job on the server and writes accept_status yes with its booking id to
        // users/1/trips. That write is what opens the accept dialog.
        ProviderSide.acceptRequest(backend, "101");
        waitFor("accept dialog", () -> MainActivity.dailogAcceptDriver.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, MainActivity.txtHeaderDialogAcceptDriver.getVisibility());
        // 400 ms of looper time lets the delayed close of the requesting layout run.
        advance(400);
        assertEquals(View.GONE, v.findViewById(R.id.lyt_dialog_requesting).getVisibility());

        MainActivity.txtViewOnGoingJobs.performClick();
        waitFor("ongoing jobs", () -> shown(main, "OnGoingJobsFragment") != null && ongoing().getAdapter() != null
                && ongoing().getAdapter().getItemCount() == 2);
        // Opening ongoing jobs puts the customer's accept_status back to 0.
        assertEquals("0", firebase("users/1/trips/accept_status"));
        assertEquals("1002", text(row(ongoing(), 0), R.id.txt_bookingid));
        assertEquals("1003", text(row(ongoing(), 1), R.id.txt_bookingid));
        assertEquals("Cleaning - Office Cleaning", text(row(ongoing(), 1), R.id.txt_booking_category));
        assertEquals("West Bay, Doha, Qatar", text(row(ongoing(), 1), R.id.txt_provideraddress));
        waitFor("ratings", () -> rating(row(ongoing(), 0)) == 3f && rating(row(ongoing(), 1)) == 4f);

        // Robolectric records the activity start without running it, so the progress screen is
        // built by hand from the recorded intent.
        tapRow(ongoing(), 1);
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(MainJobProgressActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1003", intent.getStringExtra("booking_id"));
        MainJobProgressActivity progress = org.robolectric.Robolectric.buildActivity(MainJobProgressActivity.class, intent).setup().get();
        waitFor("job progress", () -> progress.findViewById(R.id.txt_job_status).getVisibility() == View.VISIBLE);
        assertEquals("1003", text(progress.findViewById(android.R.id.content), R.id.txt_job_booking_id));
        assertEquals("Cleaning - Office Cleaning", text(progress.findViewById(android.R.id.content), R.id.txt_job_service));
        assertEquals("West Bay, Doha, Qatar", text(progress.findViewById(android.R.id.content), R.id.txt_job_location));
        // Status 1 is the serviceStatus ProviderSide.acceptRequest gave the job.
        assertEquals("Status: 1", text(progress.findViewById(android.R.id.content), R.id.txt_job_status));
    }

    private RecyclerView ongoing() {
        return shown(main, "OnGoingJobsFragment").getView().findViewById(R.id.rv_ongoingjobs);
    }

    private static float rating(View row) {
        return ((com.AC247.user.Helpers.RatingBar.SimpleRatingBar) row.findViewById(R.id.rb_provider)).getRating();
    }

    @Test
    public void declineShowsTheDeclineDialogAndCancellingARequestFreesTheProvider() throws Exception {
        View v = requestWithCash();
        // accept_status 1 is a decline. The same dialog opens, this time with the decline header
        // and a toast.
        db("users/1/trips/accept_status").setValue("1");
        waitFor("decline dialog", () -> MainActivity.dailogAcceptDriver.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, MainActivity.txtHeaderDialogDeclineDriver.getVisibility());
        assertEquals(View.GONE, MainActivity.txtHeaderDialogAcceptDriver.getVisibility());
        assertEquals(app().getString(R.string.provider_decline), ShadowToast.getTextOfLatestToast());
        MainActivity.txtCancel1.performClick();
        advance(400);
        assertEquals(View.GONE, MainActivity.dailogAcceptDriver.getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.lyt_dialog_requesting).getVisibility());

        // A second request sets accept_status back to 0. Cancelling it then clears cus_id and
        // returns the provider's service_status to 0.
        v.findViewById(R.id.btn_booknow).performClick();
        waitFor("second request", () -> "0".equals(firebase("users/1/trips/accept_status")));
        v.findViewById(R.id.iv_cancelrequest).performClick();
        waitFor("provider freed", () -> "0".equals(firebase("providers/101/trips/service_status")));
        assertNull(firebase("providers/101/trips/cus_id"));
        advance(400);
        assertEquals(View.GONE, v.findViewById(R.id.lyt_dialog_requesting).getVisibility());

        // Neither request became a job, so only 1002 is listed.
        main.findViewById(R.id.txt_menu_ongoingjobs).performClick();
        waitFor("ongoing jobs", () -> shown(main, "OnGoingJobsFragment") != null && ongoing().getAdapter() != null
                && ongoing().getAdapter().getItemCount() > 0);
        assertEquals(1, ongoing().getAdapter().getItemCount());
        assertEquals("1002", text(row(ongoing(), 0), R.id.txt_bookingid));
    }

    @Test
    public void unansweredRequestTimesOutAndFreesTheProvider() throws Exception {
        View v = requestWithCash();
        assertEquals(View.VISIBLE, v.findViewById(R.id.lyt_dialog_requesting).getVisibility());
        // 31 s of looper time pass with no answer, enough for the request timer to fire. The
        // layout closes, the time-out toast shows and the provider is freed.
        advance(31_000);
        assertEquals(View.GONE, v.findViewById(R.id.lyt_dialog_requesting).getVisibility());
        assertEquals(app().getString(R.string.request_time_out), ShadowToast.getTextOfLatestToast());
        waitFor("provider freed", () -> "0".equals(firebase("providers/101/trips/service_status")));
    }

    @Test
    public void timedOutOngoingJobIsCancelledAndTheListReloads() throws Exception {
        openMain("100", "0");
        main.findViewById(R.id.txt_menu_ongoingjobs).performClick();
        waitFor("ongoing jobs", () -> shown(main, "OnGoingJobsFragment") != null && ongoing().getAdapter() != null
                && ongoing().getAdapter().getItemCount() == 1);
        // The seeded data holds one ongoing job, Moving - Small Move. Tapping it opens an alert
        // dialog instead of the progress screen.
        assertEquals("Moving - Small Move", text(row(ongoing(), 0), R.id.txt_booking_category));
        tapRow(ongoing(), 0);
        assertNull(org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // The negative button cancels the job. The list reloads with nothing in it, so the empty
        // view replaces it.
        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        View view = shown(main, "OnGoingJobsFragment").getView();
        waitFor("list reloaded", () -> view.findViewById(R.id.rl_emptyview).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, ongoing().getVisibility());
    }

    @Test
    public void walletBelowTheMinimumOpensTheWalletRecharge() throws Exception {
        // A wallet of 100 against a minimum of 150 means a wallet booking (row 0) is stopped by a
        // dialog whose message ends with that minimum.
        openMain("100", "150");
        provider("101", "1", "0", "11", 25.3225, 51.5300);
        View v = choosePayment(providerList(0), 0);
        v.findViewById(R.id.btn_booknow).performClick();
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(org.robolectric.Shadows.shadowOf(dialog).getMessage().toString().endsWith(" 150"));
        // The positive button swaps the provider list for the wallet screen. No request reaches
        // the provider, whose service_status stays 0.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("wallet", () -> shown(main, "MyWalletFragment") != null);
        assertNull(shown(main, "ProviderListFragment"));
        assertEquals("0", firebase("providers/101/trips/service_status"));
    }

    @Test
    public void cardPaymentNeedsATokenFromTheCardService() throws Exception {
        openMain("100", "0");
        provider("101", "1", "0", "11", 25.3225, 51.5300);
        View v = choosePayment(providerList(0), 1);
        // The card row shows the card form, whose first three children take the number, the expiry
        // and the CVC.
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_stripe_content).getVisibility());
        android.view.ViewGroup card = v.findViewById(R.id.credit_card_module_stripe);
        ((android.widget.EditText) card.getChildAt(0)).setText("4242424242424242");
        ((android.widget.EditText) card.getChildAt(1)).setText("12/40");
        ((android.widget.EditText) card.getChildAt(2)).setText("123");
        // With no token set in PaidStripe the card service fails, and Book now refuses to send a
        // card request.
        v.findViewById(R.id.btn_addcard_payonline).performClick();
        waitFor("unpaid", () -> app().getString(R.string.error_stripe_try_again_later).equals(ShadowToast.getTextOfLatestToast()));
        v.findViewById(R.id.btn_booknow).performClick();
        assertEquals("Please add valid card details or select mywallet option", ShadowToast.getTextOfLatestToast());
        assertEquals("0", firebase("providers/101/trips/service_status"));
        try {
            com.stripe.android.PaidStripe.set("tok_test_1");
            v.findViewById(R.id.btn_addcard_payonline).performClick();
            waitFor("paid", () -> "Your card has accepted".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            com.stripe.android.PaidStripe.set(null);
        }
        v.findViewById(R.id.btn_booknow).performClick();
        // The request sent after a paid card carries the token as stripe_token.
        waitFor("card request", () -> "tok_test_1".equals(firebase("providers/101/trips/stripe_token")));
        assertEquals("card", firebase("providers/101/trips/paymode"));
    }
}
