/*
 * Shared helpers for the screen tests. They start HomeActivity or a signed-in MainActivity, read
 * the app's shared preferences, and simulate clicks, typing and touch taps. They also report the
 * resumed fragment, the started activity, the snackbar text and Firebase values. Helpers that act
 * on the UI idle the main looper so that posted work has run before the caller asserts.
 * Asynchronous answers are awaited through waitFor and settle.
 */
package com.AC247.user;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.AC247.user.Activities.HomeActivity;
import com.AC247.user.Activities.MainActivity;
import com.AC247.user.Helpers.Retrofit.APIClient;
import com.AC247.user.Helpers.Retrofit.APIInterface;
import com.AC247.user.Helpers.Utils;
import com.AC247.user.Models.LoginModel;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/** Helpers of the landing, sign-in, profile and support tests. */
public abstract class HomeTestCase extends AppTestCase {

    protected static final String CUSTOMER_EMAIL = "customer@example.com";
    protected static final String CUSTOMER_PASSWORD = "password123";

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs(String name) {
        return app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    protected static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The launcher screen once its app settings have arrived. */
    protected HomeActivity startHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A stored Stripe publish key is taken as the sign that the settings response was saved.
        // With the backend stopped it never appears.
        waitFor("app settings", () -> prefs(Utils.MY_PREFS_NAME).getString(Utils.SP_COMMON_STRIPE_PUBLISH_KEY, null) != null);
        return home;
    }

    /** The main screen with the seeded customer signed in through the backend. */
    protected MainActivity startMainSignedIn() throws Exception {
        HashMap<String, String> map = new HashMap<>();
        map.put("email", CUSTOMER_EMAIL);
        map.put("password", CUSTOMER_PASSWORD);
        map.put("device_token", "123");
        // The login runs synchronously with execute. A rejected login gives a null body, and the
        // next line then fails with a NullPointerException, so these credentials must stay valid
        // on the backend.
        LoginModel login = APIClient.getClient().create(APIInterface.class).doGetLoginDetails(map).execute().body();
        // The session keys a sign-in would write are filled in by hand, ids and phone fields as
        // strings. commit writes them synchronously, so MainActivity finds them when it is created
        // next.
        prefs(Utils.MY_PREFS_NAME).edit().putString(Utils.SP_USERID, String.valueOf(login.getUserData().getId()))
                .putString(Utils.SP_USER_ACCESSTOKEN, login.getAccessToken())
                .putString(Utils.SP_USER_FNAME, login.getUserData().getFirstName())
                .putString(Utils.SP_USER_LNAME, login.getUserData().getLastName())
                .putString(Utils.SP_USER_EMAIL, login.getUserData().getEmail())
                .putString(Utils.SP_USER_COUNTRYCODE, String.valueOf(login.getUserData().getCountryCode()))
                .putString(Utils.SP_USER_MOBILE, String.valueOf(login.getUserData().getPhoneNumber())).commit();
        grantLocation();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs what the click posted, such as fragment transactions, before the caller
        // checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static Fragment shown(FragmentActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment that is added but not resumed, or already removed, gives null.
        return fragment != null && fragment.isResumed() ? fragment : null;
    }

    protected static boolean started(Activity activity, Class<?> type) {
        // peek leaves the intent queued, so polling inside waitFor keeps seeing it and later
        // checks still can. An intent without a component never matches.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName());
    }

    /** The text of the top snackbar the screen shows, or null. */
    protected static String snackbar(Activity activity) {
        TextView text = activity.findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** A finger tap on a list row: the rows take taps through RecyclerTouchListener, which reads touches. */
    protected static void tapRow(RecyclerView list, int position) {
        tap(list, row(list, position));
    }

    /** A finger tap in the middle of a row of the list. */
    protected static void tap(RecyclerView list, View row) {
        // The tap lands in the row's centre in list coordinates. A row at left 0 and top 200, 1080
        // wide and 200 high, gives x = 540 and y = 300.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event follows the down by 50 ms at the same point, so it reads as a short tap,
        // not a move or a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of a list row, laid out. */
    protected static View row(RecyclerView list, int position) {
        // Without a real window, the list must be measured and laid out to bind rows; a fixed 1080
        // by 1920 is used. Only rows within those 1920 pixels get a holder, and any other position
        // fails the assertion.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The value the Firebase stand-in holds at a path. */
    public static Object firebase(String path) {
        // The snapshot arrives asynchronously, so the listener hands it over through an
        // AtomicReference that waitFor polls. onCancelled leaves it unset, and the wait then never
        // succeeds.
        AtomicReference<DataSnapshot> got = new AtomicReference<>();
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child(path);
        ValueEventListener listener = ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                got.set(snapshot);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        waitFor(path, () -> got.get() != null);
        // Removing the listener stops later changes from reaching got. The result is the first
        // snapshot's value, null where the path holds nothing.
        ref.removeEventListener(listener);
        return got.get().getValue();
    }
}
