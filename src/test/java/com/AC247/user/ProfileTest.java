/*
 * Drives the signed-in main screen through its side menu under Robolectric to check the profile,
 * edit-profile, support and announcement screens against the test backend and Firebase data. Each
 * test starts the main activity signed in and opens a screen by clicking menu entries. It then
 * polls with waitFor until the asynchronous load shows in the views, and only then asserts.
 * Session handling is tested by expiring or overwriting the stored access token after sign-in but
 * before the screen's first request. Announcements are written straight into the Firebase tree
 * with announce, so an open screen receives them as live changes.
 */
package com.AC247.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.AC247.user.Activities.HomeActivity;
import com.AC247.user.Activities.MainActivity;
import com.AC247.user.Helpers.Utils;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** Profile, edit profile, support pages and announcements, from the main screen's menu. */
public class ProfileTest extends HomeTestCase {

    /**
     * Reads the current text of a TextView found anywhere in the activity. It throws
     * NullPointerException if no view with the id is attached, and ClassCastException if that view
     * is not a TextView.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Opens the profile through the menu's settings entry, which is clicked after the menu itself.
     * It returns without waiting for the profile to load, so callers must poll.
     */
    private MainActivity openProfile() throws Exception {
        MainActivity main = startMainSignedIn();
        click(main, R.id.txt_menu);
        click(main, R.id.txt_menu_settings);
        return main;
    }

    @Test
    public void profileRefreshesAnExpiredTokenAndShowsTheCustomer() throws Exception {
        MainActivity main = startMainSignedIn();
        // Keeps the token issued at sign-in so the last assertion can prove that a refresh
        // replaced it.
        String oldToken = prefs(Utils.MY_PREFS_NAME).getString(Utils.SP_USER_ACCESSTOKEN, null);
        // Expiring tokens after sign-in makes the first profile request fail. The profile can then
        // only appear through the refresh-and-retry path.
        backend.expireTokens();
        click(main, R.id.txt_menu);
        click(main, R.id.txt_menu_settings);

        // The first name is polled because the fields fill asynchronously; once it reads Sam, the
        // other fields are checked without waiting.
        waitFor("profile", () -> text(main, R.id.edt_firstname).equals("Sam"));
        assertEquals("customer@example.com", text(main, R.id.edt_email));
        assertEquals("+97455501234", text(main, R.id.edt_mobile));
        assertEquals("English", text(main, R.id.edt_language));
        assertEquals("QAR", text(main, R.id.edt_currency));
        // A different stored token shows that the refreshed token was written back to preferences.
        assertNotEquals(oldToken, prefs(Utils.MY_PREFS_NAME).getString(Utils.SP_USER_ACCESSTOKEN, null));
    }

    @Test
    public void aRefusedRefreshShowsTheTimeOutDialogThatEndsTheSession() throws Exception {
        MainActivity main = startMainSignedIn();
        // Overwrites the stored token with one whose refresh is refused, which is the case the
        // test name describes.
        prefs(Utils.MY_PREFS_NAME).edit().putString(Utils.SP_USER_ACCESSTOKEN, "revoked").commit();
        // The currency is seeded in its own preferences file. The later assertion then shows the
        // field is filled from local storage even though the server call ends in time-out.
        prefs(Utils.PREFS_NAME_CURRENCY).edit().putString(Utils.SP_CURRENCY, "LKR").commit();
        click(main, R.id.txt_menu);
        click(main, R.id.txt_menu_settings);

        String timeOut = main.getString(R.string.your_session_time_out_content);
        // The dialog is matched by its message text rather than only by being the latest alert, so
        // an unrelated dialog cannot satisfy the wait.
        waitFor("time-out dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && timeOut.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals("LKR", text(main, R.id.edt_currency));
        // The busy indicator must already be gone once the time-out dialog is showing.
        assertFalse(spinning());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog ends the session. Idling the main looper runs the click's posted
        // work before the cleared user id and the started HomeActivity are checked.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(prefs(Utils.MY_PREFS_NAME).getString(Utils.SP_USERID, null));
        assertTrue(started(main, HomeActivity.class));
    }

    /** Whether the busy indicator is on screen. */
    private static boolean spinning() {
        // Scans every dialog Robolectric recorded as shown and matches only ProgressDialogs still
        // showing, so a spinner dismissed earlier does not count.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    @Test
    public void aSupportPageRefusedForTheSessionLeavesNoSpinnerUnderTheTimeOutDialog() throws Exception {
        MainActivity main = startMainSignedIn();
        prefs(Utils.MY_PREFS_NAME).edit().putString(Utils.SP_USER_ACCESSTOKEN, "revoked").commit();
        click(main, R.id.txt_menu);
        click(main, R.id.txt_menu_support);
        // The support list is awaited first because the terms row exists only once SupportFragment
        // is on screen.
        waitFor("support list", () -> shown(main, "SupportFragment") != null);
        click(main, R.id.ll_termsandcondition);

        String timeOut = main.getString(R.string.your_session_time_out_content);
        waitFor("time-out dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && timeOut.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // The terms page's own loader must also be dismissed when its request ends in the session
        // time-out.
        assertFalse(spinning());
    }

    /** A view of the fragment shown under the tag (a leaving fragment's view may still be on screen). */
    private static TextView field(MainActivity main, String tag, int id) {
        // Looking inside the tagged fragment's view avoids matching a same-id view of another
        // fragment still on screen. It throws NullPointerException if shown returns null or the
        // fragment has no view.
        return shown(main, tag).getView().findViewById(id);
    }

    @Test
    public void editProfileChecksItsFieldsThenSavesAndShowsTheNewValues() throws Exception {
        MainActivity main = openProfile();
        waitFor("profile", () -> field(main, "SettingsFragment", R.id.edt_firstname).getText().toString().equals("Sam"));
        // The profile's menu icon opens a PopupMenu. Calling its item listener directly with the
        // edit item selects it without touching the popup's views.
        main.findViewById(R.id.iv_menu_profile).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.upcoming_edit));
        waitFor("edit screen", () -> shown(main, "EditSettingsFragment") != null);
        // An extra second of looper time lets delayed work posted by the edit screen run before
        // the fields are typed into.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        field(main, "EditSettingsFragment", R.id.edt_firstname).setText("Samuel");
        // A four-digit mobile number fails validation. Update then sets an error on the field at
        // once, and the edit screen stays open.
        field(main, "EditSettingsFragment", R.id.edt_mobile).setText("1234");
        click(main, R.id.btn_update);
        assertNotNull(field(main, "EditSettingsFragment", R.id.edt_mobile).getError());
        // settle runs pending work, so the check that the edit screen is still shown is not made
        // too early.
        settle();
        assertNotNull(shown(main, "EditSettingsFragment"));

        // Eight digits pass validation, and the profile shows them with the country prefix:
        // 55509876 reads back as +97455509876.
        field(main, "EditSettingsFragment", R.id.edt_mobile).setText("55509876");
        click(main, R.id.btn_update);
        waitFor("profile again", () -> shown(main, "SettingsFragment") != null
                && field(main, "SettingsFragment", R.id.edt_firstname).getText().toString().equals("Samuel"));
        assertEquals("+97455509876", field(main, "SettingsFragment", R.id.edt_mobile).getText().toString());
    }

    @Test
    public void supportPagesLoadByNameAndBackReturnsToTheList() throws Exception {
        MainActivity main = startMainSignedIn();
        click(main, R.id.txt_menu);
        click(main, R.id.txt_menu_support);
        waitFor("support list", () -> shown(main, "SupportFragment") != null);

        click(main, R.id.ll_termsandcondition);
        // The terms page is recognised by the start of its description, which the test backend
        // supplies.
        waitFor("terms", () -> text(main, R.id.txt_description).startsWith("Wallet money is used only"));
        click(main, R.id.imgbtn_back);
        waitFor("support list again", () -> shown(main, "SupportFragment") != null);

        // Contact us opens SupportSubFragment, which here shows the contact layout and hides the
        // description block.
        click(main, R.id.ll_contactus);
        waitFor("contact us", () -> shown(main, "SupportSubFragment") != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_contactus).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_description).getVisibility());
    }

    /**
     * Writes one announcement under the notifications, announcements and user-offer nodes, with
     * key as both its child name and its id. The tests below show that status "1" is listed and
     * "0" is not.
     */
    private static void announce(String key, String title, String status) {
        Map<String, Object> item = new HashMap<>();
        item.put("id", key);
        item.put("title", title);
        item.put("message", title + " message");
        item.put("status", status);
        item.put("date", "2024-05-01");
        DatabaseReference node = FirebaseDatabase.getInstance().getReference().child(Utils.FIREBASE_NOTIFICATIONS_HEADER)
                .child(Utils.FIREBASE_ANNOUNCEMENTS_HEADER).child(Utils.FIREBASE_OFFER_USER_HEADER);
        // setValue replaces any earlier item under the same key, so reusing a key changes that
        // announcement rather than adding a second one.
        node.child(key).setValue(item);
    }

    @Test
    public void announcementsListTheActiveOnesAndFollowChanges() throws Exception {
        // An inactive announcement is written before the screen opens, so the empty view proves it
        // is filtered out.
        announce("a1", "Hidden offer", "0");
        MainActivity main = startMainSignedIn();
        click(main, R.id.txt_menu);
        click(main, R.id.txt_menu_announcements);
        // Both findViewById calls are guarded against null because the announcements layout may
        // not be attached yet when polling starts.
        waitFor("empty view", () -> main.findViewById(R.id.rl_emptyview) != null
                && main.findViewById(R.id.rl_emptyview).getVisibility() == View.VISIBLE);

        // This active item is added while the screen is open, so it must reach the list through
        // the live listener without reopening.
        announce("a2", "Weekend offer", "1");
        RecyclerView list = main.findViewById(R.id.rv_annoc);
        waitFor("one announcement", () -> list.getAdapter().getItemCount() == 1 && list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.rl_emptyview).getVisibility());

        // Tapping the row opens a dialog showing the item's title and its message.
        tapRow(list, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Weekend offer", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("Weekend offer message", ((TextView) dialog.findViewById(R.id.txt_message)).getText().toString());
    }

    @Test
    public void leftAnnouncementsFollowNoMoreChanges() throws Exception {
        MainActivity main = startMainSignedIn();
        click(main, R.id.txt_menu);
        click(main, R.id.txt_menu_announcements);
        waitFor("announcements", () -> shown(main, "YourAnnocementsOffersFragment") != null);
        // The views are captured from the fragment's own view so they can still be read after the
        // fragment is removed.
        View screen = shown(main, "YourAnnocementsOffersFragment").getView();
        View empty = screen.findViewById(R.id.rl_emptyview);
        waitFor("empty view", () -> empty.getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.imgbtn_back).performClick();
        // Waits until the fragment manager no longer holds the tag before any new data is written.
        waitFor("announcements closed", () -> main.getSupportFragmentManager().findFragmentByTag("YourAnnocementsOffersFragment") == null);
        announce("a1", "Weekend offer", "1");
        // If the closed screen still listened, this active announcement would hide the empty view
        // captured earlier.
        settle();
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
