package com.AC247.user;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.AC247.user.Activities.MainActivity;
import com.AC247.user.Helpers.Utils;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Helpers of the booking tests: the main screen with a pickup, the provider app's part, taps on list rows. */
public abstract class BookingFlow extends HomeTestCase {

    protected MainActivity main;

    protected static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    /** The signed-in customer's user node as sign-in writes it, then the main screen with the pickup West Bay. */
    protected MainActivity openMain(String wallet, String walletMinimum) throws Exception {
        Map<String, Object> user = new HashMap<>();
        user.put("fname", "Sam");
        user.put("lname", "Customer");
        user.put("wallet", wallet);
        user.put("balance_amount", walletMinimum);
        user.put("trips", Map.of("accept_status", "0", "booking_id", "0"));
        db("users/1").setValue(user);
        main = startMainSignedIn();
        prefs(Utils.MY_PREFS_REQUEST_STATE).edit().putString(Utils.B_PICKUP, "West Bay, Doha, Qatar")
                .putString(Utils.B_PICKUP_LAT, "25.3215").putString(Utils.B_PICKUP_LNG, "51.5310").commit();
        return main;
    }

    /** The provider app's part: a provider's node and its location, as GeoFire keeps it. */
    protected static void provider(String id, String status, String serviceStatus, String category, double lat, double lng) {
        Map<String, Object> node = new HashMap<>();
        node.put("fname", "Pro" + id);
        node.put("lname", "Smith");
        node.put("status", status);
        node.put("category", category);
        node.put("rating", "4");
        node.put("service_desc", "Careful work");
        node.put("pro_pic", "");
        node.put("trips", Map.of("service_status", serviceStatus));
        db("providers/" + id).setValue(node);
        db("drivers_location/" + id + "/l").setValue(Arrays.asList(lat, lng));
    }

    /** Opens the services of the category in the given row of the main screen. */
    protected Fragment openServices(int row) {
        RecyclerView categories = main.findViewById(R.id.rv_category);
        waitFor("categories", () -> categories.getAdapter().getItemCount() > row);
        tapRow(categories, row);
        waitFor("services", () -> shown(main, "SubCategoryFragment") != null && services().getAdapter().getItemCount() > 0);
        return shown(main, "SubCategoryFragment");
    }

    protected RecyclerView services() {
        return shown(main, "SubCategoryFragment").getView().findViewById(R.id.rcv_sub_category);
    }

    /** Lets the app's timers run: the main looper's clock moves on. */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
