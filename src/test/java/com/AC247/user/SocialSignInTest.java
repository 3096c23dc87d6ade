/*
 * Signs in through each social icon on the landing screen. The account each provider returns is
 * set through system properties named social.<provider>.account, holding comma-separated first
 * name, last name, email and id. signInWith clears stored preferences, starts the home activity,
 * taps the icon and waits for either MainActivity to start or a toast. It then returns the
 * session's customer id. clearAccounts removes the properties after each test so none carries into
 * the next.
 */
package com.AC247.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.AC247.user.Activities.HomeActivity;
import com.AC247.user.Activities.MainActivity;
import com.AC247.user.Helpers.Utils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Sign in with the Facebook, Google or Twitter icon of the landing screen. */
public class SocialSignInTest extends HomeTestCase {

    @After
    public void clearAccounts() {
        for (String provider : new String[]{"facebook", "google", "twitter"}) {
            System.clearProperty("social." + provider + ".account");
        }
    }

    /** Signs in with the icon and returns the customer id of the session, or null when none. */
    private String signInWith(String provider, int icon, String account) {
        System.setProperty("social." + provider + ".account", account);
        // Clearing preferences first means the user id returned comes only from this sign-in.
        prefs(Utils.MY_PREFS_NAME).edit().clear().commit();
        HomeActivity home = startHome();
        click(home, icon);
        waitFor(provider + " answer", () -> started(home, MainActivity.class) || ShadowToast.getTextOfLatestToast() != null);
        if (!started(home, MainActivity.class)) {
            return null;
        }
        // Consumes the recorded start, so the next check fails if a second MainActivity start was
        // queued.
        shadowOf(home).getNextStartedActivity();
        assertFalse("main screen opened once", started(home, MainActivity.class));
        // The stored login type must equal the provider name passed in.
        assertEquals(provider, prefs(Utils.MY_PREFS_NAME).getString(Utils.SP_USER_SOCIAL_LOGIN_TYPE, null));
        return prefs(Utils.MY_PREFS_NAME).getString(Utils.SP_USERID, null);
    }

    @Test
    public void eachIconSignsInItsAccountAndOpensTheMainScreen() {
        String fb = signInWith("facebook", R.id.iv_facebook, "Fay,Book,fay@example.com,fb-100");
        assertEquals("fay@example.com", prefs(Utils.MY_PREFS_NAME).getString(Utils.SP_USER_EMAIL, null));
        assertEquals("Fay", firebase(Utils.FIREBASE_USER_HEADER + "/" + fb + "/" + Utils.FIREBASE_USER_FNAME));
        // The new customer's Firebase record holds the first name and a trip status of "0".
        assertEquals("0", firebase(Utils.FIREBASE_USER_HEADER + "/" + fb + "/" + Utils.FIREBASE_TRIP_HEADER + "/" + Utils.FIREBASE_ACCEPT_STATUS));

        String google = signInWith("google", R.id.iv_google, "Gina,Gee,gina@example.com,g-200");
        assertEquals("gina@example.com", prefs(Utils.MY_PREFS_NAME).getString(Utils.SP_USER_EMAIL, null));
        String twitter = signInWith("twitter", R.id.iv_twitter, "Tom,Tweet,tom@example.com,t-300");
        assertEquals("Tom", prefs(Utils.MY_PREFS_NAME).getString(Utils.SP_USER_FNAME, null));
        // Three different ids give three different customers.
        assertFalse(fb.equals(google) || google.equals(twitter));
    }

    @Test
    public void aSecondSignInWithTheSameSocialIdReusesTheCustomer() {
        String first = signInWith("google", R.id.iv_google, "Gina,Gee,gina@example.com,g-200");
        // Preferences are cleared between the two calls, so equal ids come from the backend
        // matching the same social id to the same customer.
        String second = signInWith("google", R.id.iv_google, "Gina,Gee,gina@example.com,g-200");
        assertEquals(first, second);
    }

    @Test
    public void anEmailHeldByAPasswordAccountGetsTheToast() {
        // The seeded customer's email with a new social id is refused: a toast appears, the main
        // screen does not open and no token is stored.
        assertNull(signInWith("facebook", R.id.iv_facebook, "Sam,Customer," + CUSTOMER_EMAIL + ",fb-999"));
        assertEquals("Your email id already in another user", ShadowToast.getTextOfLatestToast());
        assertNull(prefs(Utils.MY_PREFS_NAME).getString(Utils.SP_USER_ACCESSTOKEN, null));
    }
}
