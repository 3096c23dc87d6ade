/*
 * Robolectric tests of signing in and password recovery. Each opens the login fragment from the
 * landing screen, fills the fields and clicks, then waits for the next screen, a snackbar, a field
 * error or a toast. Most tests grant location first because sign-in asks for it before opening the
 * main screen; one test covers that request. Session state is checked in the shared preferences.
 */
package com.AC247.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.AC247.user.Activities.HomeActivity;
import com.AC247.user.Activities.MainActivity;
import com.AC247.user.Fragments.LoginFragment;
import com.AC247.user.Helpers.Utils;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Sign in and forgot password, from the landing screen. */
public class LoginTest extends HomeTestCase {

    private HomeActivity openLogin() {
        HomeActivity home = startHome();
        click(home, R.id.btn_signin);
        // The click only queues the transaction, so waiting until LoginFragment is resumed ensures
        // its fields exist before signIn types.
        waitFor("login screen", () -> shown(home, "LoginFragment") != null);
        return home;
    }

    private void signIn(HomeActivity home, String email, String password) {
        type(home, R.id.edt_email, email);
        type(home, R.id.edt_password, password);
        click(home, R.id.btn_confirmsignin);
    }

    @Test
    public void signInSavesTheSessionAndOpensTheMainScreen() {
        grantLocation();
        // The QAR rate goes into Firebase before sign-in, and sign-in is expected to copy it into
        // the currency preferences as "3.64".
        FirebaseDatabase.getInstance().getReference().child("currency").child("QAR").setValue("3.64");
        HomeActivity home = openLogin();
        // With remember-me ticked, the email is saved in the remember preferences, while the
        // password must appear in neither file.
        click(home, R.id.cb_rememberme);
        signIn(home, CUSTOMER_EMAIL, CUSTOMER_PASSWORD);

        waitFor("main screen", () -> started(home, MainActivity.class));
        assertNotNull(prefs(Utils.MY_PREFS_NAME).getString(Utils.SP_USER_ACCESSTOKEN, null));
        assertEquals("1", prefs(Utils.MY_PREFS_NAME).getString(Utils.SP_USERID, null));
        assertEquals("normal", prefs(Utils.MY_PREFS_NAME).getString(Utils.SP_USER_SOCIAL_LOGIN_TYPE, null));
        assertEquals(CUSTOMER_EMAIL, prefs(Utils.MY_PREFS_NAME_REMEMBER).getString(Utils.SP_USER_EMAIL_REMEMBERME, null));
        assertNull(prefs(Utils.MY_PREFS_NAME).getString(Utils.SP_USER_PASSWORD, null));
        assertNull(prefs(Utils.MY_PREFS_NAME_REMEMBER).getString(Utils.SP_USER_PASS_REMEMBERME, null));
        assertEquals("QAR", prefs(Utils.PREFS_NAME_CURRENCY).getString(Utils.SP_CURRENCY, null));
        assertEquals("3.64", prefs(Utils.PREFS_NAME_CURRENCY).getString(Utils.SP_CURRENCY_COMMON_VALUES, null));
    }

    @Test
    public void withoutLocationPermissionSignInGoesOnOnceItIsGranted() {
        HomeActivity home = openLogin();
        signIn(home, CUSTOMER_EMAIL, CUSTOMER_PASSWORD);
        // Without permission, sign-in stops at a location request carrying the fragment's request
        // code and starts nothing yet.
        waitFor("permission request", () -> shadowOf(home).getLastRequestedPermission().requestCode == LoginFragment.MY_PERMISSIONS_REQUEST_LOCATION);
        assertFalse(started(home, MainActivity.class));

        // The grant is delivered to the activity by hand, and the check below does not wait, so
        // the main screen must start straight from this callback.
        home.onRequestPermissionsResult(LoginFragment.MY_PERMISSIONS_REQUEST_LOCATION,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(started(home, MainActivity.class));
    }

    @Test
    public void wrongPasswordShowsTheInvalidCredentialSnackbarAndSavesNoSession() {
        grantLocation();
        HomeActivity home = openLogin();
        signIn(home, CUSTOMER_EMAIL, "wrongpassword");

        waitFor("snackbar", () -> snackbar(home) != null);
        assertEquals(home.getString(R.string.error_login_invalid_credential), snackbar(home));
        assertNull(prefs(Utils.MY_PREFS_NAME).getString(Utils.SP_USER_ACCESSTOKEN, null));
        assertFalse(started(home, MainActivity.class));
    }

    @Test
    public void malformedFieldsShowTheirErrorAndSendNothing() {
        grantLocation();
        HomeActivity home = openLogin();
        signIn(home, "customer@example", CUSTOMER_PASSWORD);
        // The malformed email is refused with the email error. The short password is refused next.
        assertEquals(home.getString(R.string.log_in_error_email), ((EditText) home.findViewById(R.id.edt_email)).getError().toString());

        signIn(home, CUSTOMER_EMAIL, "short");
        assertNotNull(((EditText) home.findViewById(R.id.edt_password)).getError());
        // settle lets any sent request finish. No snackbar and no token afterwards show that
        // neither attempt reached the backend.
        settle();
        assertNull(snackbar(home));
        assertNull(prefs(Utils.MY_PREFS_NAME).getString(Utils.SP_USER_ACCESSTOKEN, null));
        assertFalse(started(home, MainActivity.class));
    }

    @Test
    public void forgotPasswordShowsTheAnswerAndReturnsToLogin() {
        HomeActivity home = openLogin();
        click(home, R.id.txt_forgotpassword);
        waitFor("forgot password screen", () -> shown(home, "ForgotPasswordFragment") != null);

        type(home, R.id.edt_email, "nobody@example.com");
        click(home, R.id.btn_send);
        // An unknown email gets the server's message as a field error and keeps the
        // forgot-password screen. A known one returns to login with a toast.
        waitFor("unknown email answer", () -> ((EditText) home.findViewById(R.id.edt_email)).getError() != null);
        assertEquals("Email not exists in our db.", ((EditText) home.findViewById(R.id.edt_email)).getError().toString());
        assertNotNull(shown(home, "ForgotPasswordFragment"));

        type(home, R.id.edt_email, CUSTOMER_EMAIL);
        click(home, R.id.btn_send);
        waitFor("login screen", () -> shown(home, "LoginFragment") != null);
        assertEquals("Password reset link sent to your email.", ShadowToast.getTextOfLatestToast());
    }
}
