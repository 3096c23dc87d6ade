/*
 * Checks registration from the landing screen. fillForm opens the register fragment, fills every
 * field, ticks the agreement and picks Sri Lanka in the country-code dialog. Each test then
 * submits and checks the Firebase user node, the snackbar and which fragment is showing. A
 * successful sign-up leads to the login fragment and a sign-in with the new account. Rejected
 * input or a stopped backend must leave the register screen in place with no user written.
 */
package com.AC247.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.AC247.user.Activities.HomeActivity;
import com.AC247.user.Activities.MainActivity;
import com.AC247.user.Helpers.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

/** Register, with the country code picked in its dialog. */
public class RegisterTest extends HomeTestCase {

    /**
     * Returns the home activity with a complete form whose email is the argument. Typing into the
     * dialog's search filters the country list so that row 0 is Sri Lanka; choosing it closes the
     * dialog and sets +94.
     */
    private HomeActivity fillForm(String email) {
        HomeActivity home = startHome();
        click(home, R.id.btn_signup);
        waitFor("register screen", () -> shown(home, "RegisterFragment") != null);
        type(home, R.id.edt_firstname, "Nimal");
        type(home, R.id.edt_lastname, "Perera");
        type(home, R.id.edt_email, email);
        type(home, R.id.edt_mobile, "771234567");
        type(home, R.id.edt_password, "secret123");
        click(home, R.id.cb_i_agree);

        click(home, R.id.edt_country_code);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText_search)).setText("Sri Lanka");
        tapRow(dialog.findViewById(R.id.recycler_countryDialog), 0);
        assertFalse(dialog.isShowing());
        assertEquals("+94", ((EditText) home.findViewById(R.id.edt_country_code)).getText().toString());
        return home;
    }

    @Test
    public void registerThenSignInWithTheNewAccount() {
        grantLocation();
        HomeActivity home = fillForm("nimal@example.com");
        click(home, R.id.btn_confirmsignup);
        waitFor("login screen", () -> shown(home, "LoginFragment") != null);

        // The new customer's record is read at id 2, the same id the sign-in later stores as the
        // session's user id. Its trip status starts at "0".
        Map<?, ?> user = (Map<?, ?>) firebase(Utils.FIREBASE_USER_HEADER + "/2");
        assertEquals("nimal@example.com", user.get(Utils.FIREBASE_USER_EMAIL));
        assertEquals("+94", user.get(Utils.FIREBASE_USER_CC));
        assertEquals("0", ((Map<?, ?>) user.get(Utils.FIREBASE_TRIP_HEADER)).get(Utils.FIREBASE_ACCEPT_STATUS));

        // The login fragment's fields are typed into by id on the same activity once the register
        // fragment has been replaced.
        type(home, R.id.edt_email, "nimal@example.com");
        type(home, R.id.edt_password, "secret123");
        click(home, R.id.btn_confirmsignin);
        waitFor("main screen", () -> started(home, MainActivity.class));
        assertEquals("2", prefs(Utils.MY_PREFS_NAME).getString(Utils.SP_USERID, null));
    }

    @Test
    public void aNumberNotValidForTheChosenCountryShowsItsErrorAndSendsNothing() {
        HomeActivity home = fillForm("nimal@example.com");
        // This number is rejected for the +94 code chosen in fillForm, so validation stops the
        // sign-up before any request is made.
        type(home, R.id.edt_mobile, "12345678");
        click(home, R.id.btn_confirmsignup);
        assertEquals(home.getString(R.string.register_error_invalid_mobile_number),
                ((EditText) home.findViewById(R.id.edt_mobile)).getError().toString());
        // settle runs pending work, so an absent users node then proves no record was written
        // after the error.
        settle();
        assertNull(firebase(Utils.FIREBASE_USER_HEADER));
        // The launch container must still hold the register fragment.
        assertEquals(shown(home, "RegisterFragment"), home.getSupportFragmentManager().findFragmentById(R.id.frame_launch_container));
    }

    @Test
    public void anEmailAlreadyRegisteredGetsItsSnackbarAndNoAccount() {
        // Uses the seeded customer's email, which the backend already holds.
        HomeActivity home = fillForm(CUSTOMER_EMAIL);
        click(home, R.id.btn_confirmsignup);
        waitFor("snackbar", () -> snackbar(home) != null);
        assertEquals(home.getString(R.string.register_email_already_exist), snackbar(home));
        assertNull(firebase(Utils.FIREBASE_USER_HEADER));
        assertEquals(shown(home, "RegisterFragment"), home.getSupportFragmentManager().findFragmentById(R.id.frame_launch_container));
    }

    @Test
    public void aRefusedOrFailedSignUpSaysTryAgainAndLetsTheUserRetry() {
        HomeActivity home = fillForm("nimal@example.com");
        // A first name of only spaces produces the refused case named in the test, ending in the
        // try-again snackbar.
        type(home, R.id.edt_firstname, "   ");
        click(home, R.id.btn_confirmsignup);
        waitFor("snackbar", () -> snackbar(home) != null);
        assertEquals(home.getString(R.string.try_again), snackbar(home));
        // The confirm button is enabled again so the user can retry.
        assertTrue(home.findViewById(R.id.btn_confirmsignup).isEnabled());

        // Ten seconds of looper time let the first snackbar time out, so the next one found comes
        // from the retry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(snackbar(home));
        // With the backend stopped, the retry fails instead of being refused and must end the same
        // way.
        backend.stop();
        type(home, R.id.edt_firstname, "Nimal");
        click(home, R.id.btn_confirmsignup);
        waitFor("snackbar", () -> snackbar(home) != null);
        assertEquals(home.getString(R.string.try_again), snackbar(home));
        assertTrue(home.findViewById(R.id.btn_confirmsignup).isEnabled());
    }
}
