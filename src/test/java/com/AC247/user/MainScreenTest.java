/*
 * Robolectric tests of the main screen, each started with the customer signed in through
 * startMainSignedIn. They cover the category list and the service screen it opens, token renewal,
 * pickup and drop search, the menu entries and logout. Choices are checked in the request-state
 * preferences that request reads. The stored distance is compared with the great-circle distance
 * from backendKm.
 */
package com.AC247.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.AC247.user.Activities.HomeActivity;
import com.AC247.user.Activities.MainActivity;
import com.AC247.user.Helpers.Retrofit.APIClient;
import com.AC247.user.Helpers.Retrofit.APIInterface;
import com.AC247.user.Helpers.Utils;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;

/** The main screen after sign-in. */
public class MainScreenTest extends HomeTestCase {

    private static String request(String key) {
        return prefs(Utils.MY_PREFS_REQUEST_STATE).getString(key, null);
    }

    @Test
    public void categoriesAreListedAndOneOpensItsServices() throws Exception {
        // The balance is written under users/1 before startup because the signed-in customer has
        // id 1. The screen must copy it into the minimum wallet preference.
        FirebaseDatabase.getInstance().getReference().child("users").child("1").child("balance_amount").setValue("20");
        MainActivity main = startMainSignedIn();
        assertEquals("20", prefs(Utils.MY_PREFS_NAME).getString(Utils.SP_USER_WALLET_AMT_MIN, null));
        RecyclerView rv = main.findViewById(R.id.rv_category);
        // Waiting for three children as well as three items ensures the rows are laid out, so
        // getChildAt(0) is the first category.
        waitFor("categories", () -> rv.getAdapter().getItemCount() == 3 && rv.getChildCount() == 3);
        assertEquals("Cleaning", ((TextView) rv.getChildAt(0).findViewById(R.id.txt_category_name)).getText().toString());

        // Row 1 is Moving, with id "2" and type "1". The id reaches both the fragment arguments
        // and the request state, and its drop is stored as "NoDrop".
        tapRow(rv, 1);
        waitFor("services", () -> shown(main, "SubCategoryFragment") != null);
        assertEquals("2", shown(main, "SubCategoryFragment").getArguments().getString(Utils.B_CATEGORY_ID));
        assertEquals("2", request(Utils.B_CATEGORY_ID));
        assertEquals("Moving", request(Utils.B_CATEGORY_NAME));
        assertEquals("1", shown(main, "SubCategoryFragment").getArguments().getString(Utils.B_CATEGORY_TYPE));
        assertEquals("NoDrop", request(Utils.B_DROP));
    }

    @Test
    public void anExpiredTokenIsRenewedAndTheCategoriesStillCome() throws Exception {
        startMainSignedIn();
        String token = prefs(Utils.MY_PREFS_NAME).getString(Utils.SP_USER_ACCESSTOKEN, null);
        // After the tokens expire, a new MainActivity must still load the categories. The stored
        // token then differs from the old one, so a renewed token was saved.
        backend.expireTokens();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = main.findViewById(R.id.rv_category);
        waitFor("categories", () -> rv.getAdapter().getItemCount() == 3);
        assertNotEquals(token, prefs(Utils.MY_PREFS_NAME).getString(Utils.SP_USER_ACCESSTOKEN, null));
    }

    /**
     * Opens the place search from a field, types the query and taps the given match. It then waits
     * until the search fragment is gone, which marks the choice as applied.
     */
    private void choosePlace(MainActivity main, int field, String typed, int row) {
        click(main, field);
        waitFor("places search", () -> shown(main, "PlacesAutoCompleteFragment") != null);
        type(main, R.id.edt_placesautocomplete, typed);
        RecyclerView rv = main.findViewById(R.id.rv_placesautocomplete);
        waitFor("matches", () -> rv.getAdapter().getItemCount() > row);
        tapRow(rv, row);
        waitFor("search closed", () -> main.getSupportFragmentManager().findFragmentByTag("PlacesAutoCompleteFragment") == null);
    }

    @Test
    public void pickupAndDropAreStoredWithCoordinatesAndDistance() throws Exception {
        MainActivity main = startMainSignedIn();
        choosePlace(main, R.id.txt_pickup, "doha", 0);
        assertEquals("0", request(Utils.B_DISTANCE));
        String pickup = request(Utils.B_PICKUP);
        assertEquals(pickup, ((TextView) main.findViewById(R.id.txt_pickup)).getText().toString());

        choosePlace(main, R.id.txt_drop, "wakr", 0);
        assertEquals("Al Wakrah, Qatar", request(Utils.B_DROP));
        assertEquals("Al Wakrah, Qatar", ((TextView) main.findViewById(R.id.txt_drop)).getText().toString());
        assertEquals("25.1659", request(Utils.B_DROP_LAT));
        assertEquals("51.5976", request(Utils.B_DROP_LNG));
        double km = Double.parseDouble(request(Utils.B_DISTANCE));
        // The stored distance must equal the great-circle distance between the stored pickup and
        // the drop, within 0.01 km.
        double expected = backendKm(Double.parseDouble(request(Utils.B_PICKUP_LAT)), Double.parseDouble(request(Utils.B_PICKUP_LNG)), 25.1659, 51.5976);
        assertEquals(expected, km, 0.01);
    }

    @Test
    public void clearingTheSearchEmptiesTheMatchesShown() throws Exception {
        MainActivity main = startMainSignedIn();
        click(main, R.id.txt_pickup);
        waitFor("places search", () -> shown(main, "PlacesAutoCompleteFragment") != null);
        type(main, R.id.edt_placesautocomplete, "doha");
        RecyclerView rv = main.findViewById(R.id.rv_placesautocomplete);
        waitFor("matches", () -> rv.getAdapter().getItemCount() == 4);
        // The list is sized to exactly one row, so only the first match has a view. After the
        // query is cleared, scrolling three rows must bring in no rows, since the matches are
        // gone.
        int height = row(rv, 0).getHeight();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, height);
        type(main, R.id.edt_placesautocomplete, "");
        rv.scrollBy(0, 3 * height); // the short list is scrolled while it fades out
        assertEquals(0, rv.getChildCount());
    }

    private static double backendKm(double lat1, double lng1, double lat2, double lng2) {
        // Haversine formula on a sphere of radius 6371 km, with angles in radians. From (0, 0) to
        // (0, 1), dLng is 0.017453 and a is about 7.615e-5, giving about 111.19 km.
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    @Test
    public void eachMenuEntryOpensItsScreen() throws Exception {
        MainActivity main = startMainSignedIn();
        int[] entries = {R.id.txt_menu_yourjobs, R.id.txt_menu_ongoingjobs, R.id.txt_menu_wallet,
                R.id.txt_menu_announcements, R.id.txt_menu_support, R.id.txt_menu_settings};
        String[] tags = {"YourJobsFragment", "OnGoingJobsFragment", "MyWalletFragment",
                "YourAnnocementsOffersFragment", "SupportFragment", "SettingsFragment"};
        for (int i = 0; i < entries.length; i++) {
            // Entries and tags are paired by index, so both arrays must keep the same order. The
            // menu is opened again before each entry.
            click(main, R.id.txt_menu);
            click(main, entries[i]);
            // The tag is copied into a local because the lambda needs an effectively final value,
            // not the changing i.
            String tag = tags[i];
            waitFor(tag, () -> shown(main, tag) != null);
        }
    }

    @Test
    public void logoutEndsTheSessionAndDropsTheToken() throws Exception {
        MainActivity main = startMainSignedIn();
        String token = prefs(Utils.MY_PREFS_NAME).getString(Utils.SP_USER_ACCESSTOKEN, null);
        click(main, R.id.txt_menu);
        click(main, R.id.txt_menu_logout);
        waitFor("landing screen", () -> started(main, HomeActivity.class));
        assertNull(prefs(Utils.MY_PREFS_NAME).getString(Utils.SP_USERID, null));

        HashMap<String, String> body = new HashMap<>();
        body.put("language", "en");
        // The token captured before logout is sent to a protected call. A 401 shows the server no
        // longer accepts it.
        assertEquals(401, APIClient.getClient().create(APIInterface.class).doGetVehiclecategoryUpdateDetails("Bearer " + token,
                Utils.POST_ACCEPT_CONTENT_TYPE, Utils.POST_ACCEPT_CONTENT_TYPE, body).execute().code());
        // A null token would have made the 401 prove nothing.
        assertNotNull(token);
    }
}
