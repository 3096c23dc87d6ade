/*
 * Robolectric tests of the landing screen. Each test starts HomeActivity, mostly through startHome
 * so the app settings are already stored. It then drives buttons and dialog lists with the
 * HomeTestCase helpers and checks the shared preferences, the next started activity or the resumed
 * fragment. One test stops the backend to check the built-in lists.
 */
package com.AC247.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.AC247.user.Activities.HomeActivity;
import com.AC247.user.Helpers.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The landing screen: app settings, language and currency, and the way to sign in or up. */
public class HomeActivityTest extends HomeTestCase {

    /**
     * The currency and language lists live in a dialog, not in the activity's view tree, so the
     * lookup goes through the latest dialog shown; call it right after the button that opens that
     * dialog.
     */
    private static RecyclerView list(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void startStoresTheAppSettingsAndListsTheBackendsCurrenciesAndLanguages() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(HomeActivity.class.getName(), launcher.getComponent().getClassName());
        HomeActivity home = startHome();

        // The distance limit from the settings response is stored as "10", while the Stripe secret
        // key must stay out of the preferences.
        assertEquals("10", prefs(Utils.MY_PREFS_NAME).getString(Utils.SP_COMMON_DISTANCE_LIMIT, null));
        assertNull(prefs(Utils.MY_PREFS_NAME).getString(Utils.SP_COMMON_STRIPE_SECRET_KEY, null));
        click(home, R.id.btn_currency);
        assertEquals(3, list(R.id.rcv_currency).getAdapter().getItemCount());
        click(home, R.id.btn_language);
        assertEquals(2, list(R.id.rcv_language).getAdapter().getItemCount());
    }

    @Test
    public void withoutTheBackendTheBuiltInListsAreShown() {
        // With the backend stopped, the publish key never arrives and startHome would wait in
        // vain, so the activity is built directly and settle lets the failed requests end.
        backend.stop();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();

        click(home, R.id.btn_currency);
        // Five built-in currencies replace the three the backend lists.
        assertEquals(5, list(R.id.rcv_currency).getAdapter().getItemCount());
        assertEquals(null, prefs(Utils.MY_PREFS_NAME).getString(Utils.SP_COMMON_STRIPE_PUBLISH_KEY, null));
    }

    @Test
    public void pickingALanguageSavesItAppliesTheLocaleAndRestarts() {
        HomeActivity home = startHome();
        click(home, R.id.btn_language);
        // Row 1 is Sinhala. Choosing it stores the name and the short code "si", switches the
        // resource locale and relaunches HomeActivity, read here from the started-activity queue.
        tapRow(list(R.id.rcv_language), 1);

        assertEquals("Sinhala", ((Button) home.findViewById(R.id.btn_language)).getText().toString());
        assertEquals("Sinhala", prefs(Utils.PREFS_NAME_CURRENCY).getString(Utils.SP_LANGUAGE, null));
        assertEquals("si", prefs(Utils.PREFS_NAME_CURRENCY).getString(Utils.SP_LANGUAGE_SHORT_NAME, null));
        assertEquals("si", home.getResources().getConfiguration().locale.getLanguage());
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void pickingACurrencySavesItAndItsSymbol() {
        HomeActivity home = startHome();
        click(home, R.id.btn_currency);
        tapRow(list(R.id.rcv_currency), 1);

        assertEquals("USD", ((Button) home.findViewById(R.id.btn_currency)).getText().toString());
        assertEquals("USD", prefs(Utils.PREFS_NAME_CURRENCY).getString(Utils.SP_CURRENCY, null));
        assertEquals("$", prefs(Utils.PREFS_NAME_CURRENCY).getString(Utils.SP_CURRENCY_SYMBOL, null));
    }

    @Test
    public void signInAndSignUpOpenTheirScreensInTheLaunchFrame() {
        HomeActivity home = startHome();
        click(home, R.id.btn_signin);
        // shown counts only resumed fragments, so this proves the login transaction ran, and in
        // frame_launch_container.
        assertNotNull(shown(home, "LoginFragment"));
        assertEquals(R.id.frame_launch_container, shown(home, "LoginFragment").getId());

        // commitNow removes the login fragment at once, so the sign-up click starts from an empty
        // frame.
        home.getSupportFragmentManager().beginTransaction()
                .remove(shown(home, "LoginFragment")).commitNow();
        click(home, R.id.btn_signup);
        assertNotNull(shown(home, "RegisterFragment"));
    }
}
