/*
 * Robolectric tests of the wallet screens, run against the test backend and the Firebase database.
 * Each test signs in through startMainSignedIn, either directly or through openWallet; most also
 * seed the currency preferences and the users/1 or currency/USD nodes first. The test then opens a
 * screen from the main menu or through Utils.switchContent, waits for the views to update, and
 * checks text, toasts, dialogs, preferences, Firebase values and backend rows. openCardScreen and
 * typeCard act on the activity in main, so one of those sign-in calls must run before them. Card
 * payments use the token set through PaidStripe, which a finally block resets to null.
 */
package com.AC247.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.AC247.user.Activities.HomeActivity;
import com.AC247.user.Activities.MainActivity;
import com.AC247.user.CustomViews.CustomEditText;
import com.AC247.user.Fragments.YourWalletTransAllFragment;
import com.AC247.user.Fragments.YourWalletTransMoneyInFragment;
import com.AC247.user.Fragments.YourWalletTransMoneyOutFragment;
import com.AC247.user.Helpers.Retrofit.APIClient;
import com.AC247.user.Helpers.Retrofit.APIInterface;
import com.AC247.user.Helpers.Utils;
import com.AC247.user.Models.LoginModel;
import com.AC247.user.Models.WalletAllData;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.FirebaseDatabase;
import com.stripe.android.PaidStripe;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Requests;

/** The wallet screen, adding money by card, the wallet terms and the transactions. */
public class WalletTest extends HomeTestCase {

    /**
     * Holds the activity of the current test, set by openWallet or by a direct startMainSignedIn
     * call; the card helpers below read it, so it must be set before they run.
     */
    private MainActivity main;

    /**
     * The currency chosen at sign-in (symbol QR and its rate), the admin side's USD rate under
     * currency/USD and the user's wallet node, then the wallet from the main menu.
     */
    private TextView openWallet(String rate, double usdRate, double wallet, double balanceDue) throws Exception {
        // Written with commit before startMainSignedIn so the screen finds them when it opens; the
        // rate goes in as a string under SP_CURRENCY_COMMON_VALUES.
        prefs(Utils.PREFS_NAME_CURRENCY).edit().putString(Utils.SP_CURRENCY_SYMBOL, "QR")
                .putString(Utils.SP_CURRENCY_COMMON_VALUES, rate).commit();
        // The USD rate converts the entered amount for the minimum check, as in the 4 x 0.1 case
        // further down.
        FirebaseDatabase.getInstance().getReference().child("currency/USD").setValue(usdRate);
        // users/1 is the signed-in customer's node: wallet is the balance, and balance_amount is
        // the due amount, which a top-up must be greater than.
        Map<String, Object> user = new HashMap<>();
        user.put("wallet", wallet);
        user.put("balance_amount", balanceDue);
        FirebaseDatabase.getInstance().getReference().child("users/1").setValue(user);
        main = startMainSignedIn();
        // Opens the side menu and then its wallet entry; the wallet fragment is found by its tag.
        click(main, R.id.txt_menu);
        click(main, R.id.txt_menu_wallet);
        waitFor("wallet", () -> shown(main, "MyWalletFragment") != null);
        TextView balance = main.findViewById(R.id.txt_walletamount);
        // The wait ends once the balance text is non-empty, that is, once the screen has written a
        // value from the wallet node.
        waitFor("balance", () -> balance.getText().length() > 0);
        return balance;
    }

    /**
     * quickAmount is the id of a preset amount view that is clicked before Add money; for example,
     * txt_addmoney_one leads to a recharge amount of 100.0.
     */
    private void openCardScreen(int quickAmount) {
        click(main, quickAmount);
        click(main, R.id.btn_addmoney);
        waitFor("card screen", () -> shown(main, "StripePaymentFragment") != null);
    }

    private void typeCard(String number, String expiry, String cvc) {
        // The card widget is filled by child position: 0 is the number, 1 the expiry and 2 the
        // CVC.
        android.view.ViewGroup card = main.findViewById(R.id.credit_card_module_stripe);
        ((TextView) card.getChildAt(0)).setText(number);
        ((TextView) card.getChildAt(1)).setText(expiry);
        ((TextView) card.getChildAt(2)).setText(cvc);
    }

    @Test
    public void balanceFollowsTheWalletNodeInTheUsersCurrency() throws Exception {
        // Rate 2 and wallet 100 give QR 200.0; the later write of 60.5 gives 60.5 x 2 = QR 121.0,
        // which shows the screen keeps following the node.
        TextView balance = openWallet("2", 0.27, 100, 0);
        assertEquals("QR 200.0", balance.getText().toString());
        FirebaseDatabase.getInstance().getReference().child("users/1/wallet").setValue(60.5);
        waitFor("new balance", () -> balance.getText().toString().equals("QR 121.0"));
    }

    @Test
    public void addMoneyChecksEmptyBalanceDueAndUsdMinimum() throws Exception {
        // With balance due 2 and USD rate 0.1, three amounts are refused in turn: an empty one,
        // one not above the balance due, and one under the USD minimum.
        openWallet("1", 0.1, 100, 2);
        CustomEditText amount = main.findViewById(R.id.edt_recharge_amt);
        click(main, R.id.btn_addmoney);
        // An empty amount puts an error on the field instead of showing a toast.
        assertEquals(main.getString(R.string.error_wallet_enter_rechrge_amount), String.valueOf(amount.getError()));

        amount.setText("2");
        click(main, R.id.btn_addmoney);
        // 2 equals the balance due and is refused; the toast appends the due amount as a double,
        // 2.0.
        assertEquals(main.getString(R.string.please_greater_than_wallet_bal) + " 2.0", ShadowToast.getTextOfLatestToast());

        amount.setText("4");  // 4 x 0.1 USD is under the 0.50 USD minimum
        click(main, R.id.btn_addmoney);
        assertEquals(main.getString(R.string.amt_must_greater_than), ShadowToast.getTextOfLatestToast());
        // None of the three refused amounts opened the card screen.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("StripePaymentFragment"));
    }

    @Test
    public void paidCardTopUpCreditsTheWalletAndFirebase() throws Exception {
        TextView balance = openWallet("1", 0.27, 100, 0);
        openCardScreen(R.id.txt_addmoney_one);
        // Quick amount one passes 100.0 to the card screen as a string argument.
        assertEquals("100.0", shown(main, "StripePaymentFragment").getArguments().getString(Utils.B_WALLET_RECHARGE_AMOUNT));
        typeCard("4242424242424242", "12/40", "123");
        // The pay step uses the token set here; the finally block resets it so it cannot reach
        // later tests, even if the wait fails.
        PaidStripe.set("tok_test_1");
        try {
            click(main, R.id.pay_button);
            waitFor("wallet again", () -> shown(main, "MyWalletFragment") != null);
        } finally {
            PaidStripe.set(null);
        }
        // The 100 already in the wallet plus the 100 top-up gives 200.0 in Firebase, shown as QR
        // 200.0 at rate 1.
        assertEquals(200.0, firebase("users/1/wallet"));
        TextView shownBalance = main.findViewById(R.id.txt_walletamount);
        waitFor("new balance", () -> shownBalance.getText().toString().equals("QR 200.0"));

        Map<String, String> map = new HashMap<>();
        map.put("customer_id", "1");
        // The listing is read straight from the backend with the stored access token; three rows
        // are expected, and the first must be the card credit just made.
        List<WalletAllData> rows = APIClient.getClient().create(APIInterface.class).doWalletTransactionAll("Bearer "
                + prefs(Utils.MY_PREFS_NAME).getString(Utils.SP_USER_ACCESSTOKEN, null), Utils.POST_ACCEPT_CONTENT_TYPE, map)
                .execute().body().getWalletAllData();
        assertEquals(3, rows.size());
        assertEquals("credit", rows.get(0).getTransactionType());
        assertEquals("card", rows.get(0).getTransactionMode());
    }

    @Test
    public void incompleteCardAndUnpaidAnswerAreShown() throws Exception {
        openWallet("1", 0.27, 100, 0);
        openCardScreen(R.id.txt_addmoney_two);
        // An empty CVC is refused on the device with invalid_card_details.
        typeCard("4242424242424242", "12/40", "");
        click(main, R.id.pay_button);
        assertEquals(main.getString(R.string.invalid_card_details), ShadowToast.getTextOfLatestToast());

        // Without a PaidStripe token the complete card fails at payment: a second, different toast
        // appears, the pay button is enabled again and the wallet stays at 100.
        typeCard("4242424242424242", "12/40", "123");
        click(main, R.id.pay_button);
        waitFor("failure shown", () -> ShadowToast.shownToastCount() == 2);
        assertNotEquals(main.getString(R.string.invalid_card_details), ShadowToast.getTextOfLatestToast());
        assertTrue(main.findViewById(R.id.pay_button).isEnabled());
        settle();
        assertEquals(100.0, firebase("users/1/wallet"));
    }

    @Test
    public void aRefusedCardPaymentIsShownAndNeitherTheCardNumberNorTheSecretKeyIsKept() throws Exception {
        openWallet("1", 0.27, 100, 0);
        // Captures the parameters the app posts to api/customerAddMoney so the top-up request can
        // be inspected.
        Map<String, String> sent = Requests.record(backend, "api/customerAddMoney");
        openCardScreen(R.id.txt_addmoney_one);
        // The publishable key arrives with the app settings, while the secret key must never be
        // stored in preferences.
        waitFor("app settings", () -> prefs(Utils.MY_PREFS_NAME).getString(Utils.SP_COMMON_STRIPE_PUBLISH_KEY, null) != null);
        assertNull(prefs(Utils.MY_PREFS_NAME).getString(Utils.SP_COMMON_STRIPE_SECRET_KEY, null));

        typeCard("4242424242424242", "12/40", "123");
        PaidStripe.set("");  // a token the server refuses with 200 "Payment token is missing."
        try {
            click(main, R.id.pay_button);
            // The request is checked as soon as it is sent; it must not carry the raw card number.
            waitFor("top-up sent", () -> !sent.isEmpty());
            assertFalse(sent.containsKey("card_number"));
            waitFor("refusal shown", () -> "Payment token is missing.".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            PaidStripe.set(null);
        }
        // After the refusal the pay button is usable again, so the user can retry.
        assertTrue(main.findViewById(R.id.pay_button).isEnabled());
    }

    @Test
    public void addMoneyBeforeTheWalletLoadsSaysTryAgainAndALeftWalletFollowsNoMore() throws Exception {
        // Only the currency is seeded; with no users/1 node the wallet balance never loads.
        prefs(Utils.PREFS_NAME_CURRENCY).edit().putString(Utils.SP_CURRENCY_SYMBOL, "QR")
                .putString(Utils.SP_CURRENCY_COMMON_VALUES, "1").commit();
        main = startMainSignedIn();  // no users/1 node: the wallet has not loaded
        click(main, R.id.txt_menu);
        click(main, R.id.txt_menu_wallet);
        waitFor("wallet", () -> shown(main, "MyWalletFragment") != null);
        type(main, R.id.edt_recharge_amt, "100");
        click(main, R.id.btn_addmoney);
        // Adding money before the balance is known is refused with try_again.
        assertEquals(main.getString(R.string.try_again), ShadowToast.getTextOfLatestToast());

        // Back is clicked in the fragment's own view; the wait then confirms the fragment has left
        // the manager.
        shown(main, "MyWalletFragment").getView().findViewById(R.id.imgbtn_back).performClick();
        waitFor("wallet closed", () -> main.getSupportFragmentManager().findFragmentByTag("MyWalletFragment") == null);
        // A wallet change after the screen has closed must not be written to the wallet
        // preference, which shows the screen's listener was removed.
        FirebaseDatabase.getInstance().getReference().child("users/1/wallet").setValue(75);
        settle();
        assertNull(prefs(Utils.MY_PREFS_NAME).getString(Utils.SP_USER_WALLET_AMT, null));
    }

    @Test
    public void transactionTabsLeftBeforeTheServerAnswersDoNotCrash() throws Exception {
        main = startMainSignedIn();
        // With the backend stopped, the listing calls fail, and each tab is added and then removed
        // at once, so each failure arrives after its view is gone.
        backend.stop();
        for (Fragment tab : new Fragment[] {new YourWalletTransMoneyInFragment(), new YourWalletTransMoneyOutFragment()}) {
            main.getSupportFragmentManager().beginTransaction().add(tab, "tab").commitNow();
            main.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
        }
        settle();  // the failed listings answer after the tabs are gone
    }

    @Test
    public void policyLinkShowsTheTermsPage() throws Exception {
        openWallet("1", 0.27, 100, 0);
        click(main, R.id.txt_policy);
        waitFor("terms", () -> shown(main, "WalletTermsFragment") != null);
        TextView text = main.findViewById(R.id.txt_description);
        // The terms text comes from the backend; the wait passes once its opening words appear.
        waitFor("terms text", () -> text.getText().toString().startsWith("Wallet money is used only for bookings"));
    }

    /**
     * Returns the list, under id rv_pastjobs, of the first child fragment of the given class that
     * has a view; it returns null while no such tab has one, and callers wait on that.
     */
    private static RecyclerView list(Fragment host, Class<?> tab) {
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (tab.isInstance(f) && f.getView() != null) {
                return f.getView().findViewById(R.id.rv_pastjobs);
            }
        }
        return null;
    }

    @Test
    public void transactionTabsListAllMoneyInAndMoneyOut() throws Exception {
        openWallet("1", 0.27, 100, 0);
        click(main, R.id.btn_viewtransactions);
        waitFor("transactions", () -> shown(main, "YourWalletTransactionFragment") != null);
        Fragment host = shown(main, "YourWalletTransactionFragment");
        ((ViewPager) host.getView().findViewById(R.id.viewpager)).setCurrentItem(2);
        // Moving the pager to the third page makes the money-out tab build its view, and the wait
        // ends once that list exists.
        waitFor("three tabs", () -> list(host, YourWalletTransMoneyOutFragment.class) != null);
        RecyclerView all = list(host, YourWalletTransAllFragment.class);
        // The all tab shows two rows, and the money-in and money-out tabs one row each.
        waitFor("rows", () -> all.getChildCount() == 2 && list(host, YourWalletTransMoneyInFragment.class).getAdapter().getItemCount() == 1
                && list(host, YourWalletTransMoneyOutFragment.class).getAdapter().getItemCount() == 1);
        // At rate 1 the first row is the debit: QR 65.0, paid from the wallet for booking JOB1001,
        // with the debit icon; the second row has the credit icon.
        View debit = all.getChildAt(0);
        assertEquals("QR 65.0", ((TextView) debit.findViewById(R.id.txt_transaction_balance)).getText().toString());
        assertEquals("Paid for booking JOB1001", ((TextView) debit.findViewById(R.id.txt_transaction_bookingid)).getText().toString());
        assertEquals("wallet", ((TextView) debit.findViewById(R.id.txt_transaction_mode)).getText().toString());
        assertEquals(R.mipmap.ic_debit, shadowOf(((ImageView) debit.findViewById(R.id.iv_credit_debit_img)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.ic_credit, shadowOf(((ImageView) all.getChildAt(1).findViewById(R.id.iv_credit_debit_img)).getDrawable()).getCreatedFromResId());

        // Each tab label reads on the strip, and the selected one stands apart from the others.
        TabLayout tabs = host.getView().findViewById(R.id.tabs);
        // The strip colour is the fill of the tab strip's MaterialShapeDrawable; the two text
        // colours come from the selected state and the default state.
        int strip = ((MaterialShapeDrawable) tabs.getBackground()).getFillColor().getDefaultColor();
        int selected = tabs.getTabTextColors().getColorForState(new int[] {android.R.attr.state_selected}, 0);
        int other = tabs.getTabTextColors().getDefaultColor();
        assertTrue(selected != strip && other != strip && selected != other);
    }

    @Test
    public void aCustomerWithNoTransactionsSeesTheEmptyView() throws Exception {
        main = startMainSignedIn();
        APIInterface api = APIClient.getClient().create(APIInterface.class);
        Map<String, String> map = new HashMap<>();
        map.put("first_name", "New");
        map.put("email", "new@example.com");
        map.put("password", "secret123");
        // A new customer is registered and logged in, and its id and token replace the signed-in
        // ones, so the listing is requested for a customer with no transactions.
        api.doGetRegisterDetails(map).execute();
        LoginModel login = api.doGetLoginDetails(map).execute().body();
        prefs(Utils.MY_PREFS_NAME).edit().putString(Utils.SP_USERID, String.valueOf(login.getUserData().getId()))
                .putString(Utils.SP_USER_ACCESSTOKEN, login.getAccessToken()).commit();
        // The transactions screen is opened directly, without going through the wallet.
        Utils.switchContent(R.id.frame_mainactivity, "YourWalletTransactionFragment", main, null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
        waitFor("transactions", () -> shown(main, "YourWalletTransactionFragment") != null);
        Fragment host = shown(main, "YourWalletTransactionFragment");
        waitFor("all tab", () -> list(host, YourWalletTransAllFragment.class) != null);
        // The empty view sits beside the list in the all tab's layout, so it is found through the
        // list's parent.
        View empty = ((View) list(host, YourWalletTransAllFragment.class).getParent()).findViewById(R.id.rl_emptyview);
        waitFor("empty view", () -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void refusedTokenRefreshEndsTheSession() throws Exception {
        openWallet("1", 0.27, 100, 0);
        // With a revoked token, the token refresh on the next call is refused.
        prefs(Utils.MY_PREFS_NAME).edit().putString(Utils.SP_USER_ACCESSTOKEN, "revoked").commit();
        click(main, R.id.txt_policy);
        waitFor("time-out dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.your_session_time_out_content), shadowOf(dialog).getMessage().toString());
        // The failed refresh must show exactly one dialog.
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
        // Confirming the dialog clears the stored user id and starts HomeActivity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertNull(prefs(Utils.MY_PREFS_NAME).getString(Utils.SP_USERID, null));
        assertTrue(started(main, HomeActivity.class));
    }
}
