/*
 * Builds the main screen. It resets the request state, looks up views that other screens drive
 * through static fields, loads the category strip from the server and watches the wallet balance
 * in Firebase. Taps on pickup, drop, the menu items and a category open screens in
 * frame_mainactivity through Utils.switchContent; a category tap first stores the category in the
 * request preferences. Category loading and token refresh call each other: an unaccepted category
 * answer refreshes the token, and a refreshed token loads the categories again. A 401 on refresh,
 * or a logout answer, goes through showHome, which clears the session and restarts at
 * HomeActivity.
 */
package com.AC247.user.Activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.AC247.user.Adapters.MapCategoryAdapter;
import com.AC247.user.CustomViews.CustomTextView;
import com.AC247.user.Helpers.Localizationactivity.ui.LocalizationActivity;
import com.AC247.user.Helpers.RecyclerViewsTools.RecyclerTouchListener;
import com.AC247.user.Helpers.Retrofit.APIClient;
import com.AC247.user.Helpers.Retrofit.APIInterface;
import com.AC247.user.Helpers.Utils;
import com.AC247.user.Models.CategoryModel;
import com.AC247.user.Models.LogoutModel;
import com.AC247.user.Models.RefreshTokenModel;
import com.AC247.user.Models.VehicleCategoryModel;
import com.AC247.user.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The main screen after sign-in: the category strip, the pickup and drop fields and the menu. The
 * other screens open over it in frame_mainactivity; the booking screens drive its static views.
 */
public class MainActivity extends LocalizationActivity {

    private static final String TAG = "MainActivity";

    // The provider's answer to a request, shown by ProviderListFragment
    public static View dailogAcceptDriver;
    /**
     * Static so that screens opened in the frame can show or hide these parts of the main layout;
     * each onCreate sets them again, so they point at the newest instance's views.
     */
    public static RelativeLayout rlParentLytAcceptDriver, rlSuccess, rlSuccess1;
    public static CustomTextView txtHeaderDialogAcceptDriver, txtDescriptionDialogAcceptDriver;
    public static CustomTextView txtHeaderDialogDeclineDriver, txtDescriptionDialogDeclineDriver;
    public static CustomTextView txtViewOnGoingJobs, txtCancel, txtViewOnGoingJobs1, txtCancel1;
    public static CustomTextView txtOnGoingJobsLabel;
    /**
     * The position taken once at creation by getLastLocation, which may be a location at 0,0.
     */
    public static Location locFusedLocation;
    public static String cameraIdleValue = "0";
    /**
     * Static so frameClickable works without an instance; it stays null until the first onCreate,
     * and frameClickable checks for that.
     */
    private static FrameLayout frameMainActivity;

    private CustomTextView txtPickup, txtDrop;
    private View llMenu;
    /**
     * The adapter is given this list object and the click handler indexes it, so it is cleared and
     * refilled, never reassigned.
     */
    private final ArrayList<CategoryModel> categoryList = new ArrayList<>();
    private MapCategoryAdapter mapCategoryAdapter;
    /**
     * spCommon holds the session (user id, token, profile, wallet minimum); spRequest holds the
     * request being built (category, pickup, drop, distance).
     */
    private SharedPreferences spCommon, spRequest;
    private String userId, strLanguageShortName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        spCommon = getSharedPreferences(Utils.MY_PREFS_NAME, MODE_PRIVATE);
        spRequest = getSharedPreferences(Utils.MY_PREFS_REQUEST_STATE, MODE_PRIVATE);
        // Read once here and used as the id in token refresh, logout and the Firebase path.
        userId = spCommon.getString(Utils.SP_USERID, null);
        // Language code sent with the category request; it defaults to "en" when none is stored.
        strLanguageShortName = getSharedPreferences(Utils.PREFS_NAME_CURRENCY, MODE_PRIVATE).getString(Utils.SP_LANGUAGE_SHORT_NAME, "en");
        // A new main screen starts a new request: no pickup and no drop yet.
        spRequest.edit().clear().putString(Utils.B_DROP, "NoDrop").putString(Utils.B_DROP_LAT, "0")
                .putString(Utils.B_DROP_LNG, "0").putString(Utils.B_DISTANCE, "0").apply();

        frameMainActivity = findViewById(R.id.frame_mainactivity);
        // The frame takes the taps only while a screen is shown in it.
        frameMainActivity.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                frameClickable(true);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                // After a removal, the frame stays clickable as long as getChildCount still
                // reports any child.
                frameClickable(frameMainActivity.getChildCount() > 0);
            }
        });
        // The accept and decline panels that the booking screens fill; they are looked up here so
        // the static fields point at this layout.
        dailogAcceptDriver = findViewById(R.id.lyt_dialog_accept_driver);
        rlParentLytAcceptDriver = findViewById(R.id.rl_parent_lyt_accept_driver);
        rlSuccess = findViewById(R.id.rl_success);
        rlSuccess1 = findViewById(R.id.rl_success1);
        txtHeaderDialogAcceptDriver = findViewById(R.id.txt_header_accept_driver);
        txtDescriptionDialogAcceptDriver = findViewById(R.id.txt_description_accept_driver);
        txtHeaderDialogDeclineDriver = findViewById(R.id.txt_header_decline_driver);
        txtDescriptionDialogDeclineDriver = findViewById(R.id.txt_description_decline_driver);
        txtViewOnGoingJobs = findViewById(R.id.txt_view_ongoing_jobs);
        txtCancel = findViewById(R.id.txt_cancel);
        txtViewOnGoingJobs1 = findViewById(R.id.txt_view_ongoing_jobs1);
        txtCancel1 = findViewById(R.id.txt_cancel1);
        txtOnGoingJobsLabel = findViewById(R.id.txt_ongoingjobs_label);
        txtPickup = findViewById(R.id.txt_pickup);
        txtDrop = findViewById(R.id.txt_drop);
        llMenu = findViewById(R.id.ll_menu);

        // Taken once per creation and not updated later in this class.
        locFusedLocation = getLastLocation();

        // The pickup field passes Utils.B_PICKUPAUTOCOMPLETELAYOUT and the drop field passes the
        // literal "drop"; the places screen receives one of these as its layout argument.
        txtPickup.setOnClickListener(view -> openPlaces(Utils.B_PICKUPAUTOCOMPLETELAYOUT));
        txtDrop.setOnClickListener(view -> openPlaces("drop"));
        // Toggles the menu between visible and gone; each menu item hides it again before acting.
        findViewById(R.id.txt_menu).setOnClickListener(view -> llMenu.setVisibility(llMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        findViewById(R.id.txt_menu_yourjobs).setOnClickListener(view -> openScreen("YourJobsFragment"));
        findViewById(R.id.txt_menu_ongoingjobs).setOnClickListener(view -> openScreen("OnGoingJobsFragment"));
        findViewById(R.id.txt_menu_wallet).setOnClickListener(view -> openScreen("MyWalletFragment"));
        findViewById(R.id.txt_menu_announcements).setOnClickListener(view -> openScreen("YourAnnocementsOffersFragment"));
        findViewById(R.id.txt_menu_support).setOnClickListener(view -> openScreen("SupportFragment"));
        findViewById(R.id.txt_menu_settings).setOnClickListener(view -> openScreen("SettingsFragment"));
        findViewById(R.id.txt_menu_logout).setOnClickListener(view -> callLogout());

        RecyclerView rvCategory = findViewById(R.id.rv_category);
        rvCategory.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mapCategoryAdapter = new MapCategoryAdapter(categoryList);
        rvCategory.setAdapter(mapCategoryAdapter);
        rvCategory.addOnItemTouchListener(new RecyclerTouchListener(this, rvCategory, new RecyclerTouchListener.OnTouchActionListener() {
            @Override
            public void onClick(View view, int position) {
                // Skips a tap that doesn't resolve to an item (NO_POSITION, -1), so
                // categoryList.get never gets -1.
                if (position != RecyclerView.NO_POSITION) {
                    chooseCategory(categoryList.get(position));
                }
            }

            @Override
            public void onLeftSwipe(View view, int position) {
            }

            @Override
            public void onRightSwipe(View view, int position) {
            }
        }));

        // Both requests run in the background; the strip stays empty until the categories answer
        // arrives.
        getCategories();
        getWalletMinimum();
    }

    /**
     * true while a screen shown in frame_mainactivity takes the taps, so they don't reach the main
     * screen under it.
     */
    public static void frameClickable(boolean clickable) {
        // The frame is null before any MainActivity has been created; calls made then do nothing.
        if (frameMainActivity != null) {
            frameMainActivity.setClickable(clickable);
        }
    }

    /**
     * The device's last known position, or a plain location at 0,0 when it has none.
     */
    private Location getLastLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        try {
            // Returns the first enabled provider that has a stored fix. The order is the one
            // getProviders gives, not the newest fix.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            }
        } catch (SecurityException e) {
            Log.i(TAG, "getLastLocation: no location permission");
        }
        // A fresh Location has latitude, longitude and time all 0.
        return new Location(LocationManager.GPS_PROVIDER);
    }

    /**
     * Shows the pickup and drop stored by the places search.
     */
    public void showPlaces() {
        txtPickup.setText(spRequest.getString(Utils.B_PICKUP, ""));
        String drop = spRequest.getString(Utils.B_DROP, "NoDrop");
        // "NoDrop" is the marker onCreate stores when there is no drop, and it is shown as an
        // empty field.
        txtDrop.setText(drop.equals("NoDrop") ? "" : drop);
    }

    private void openPlaces(String layout) {
        Bundle bundle = new Bundle();
        // The tapped field's value reaches the places fragment as Utils.B_AUTOCOMPLETELAYOUT in
        // its arguments.
        bundle.putString(Utils.B_AUTOCOMPLETELAYOUT, layout);
        Utils.switchContent(R.id.frame_mainactivity, "PlacesAutoCompleteFragment", this, bundle, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
    }

    private void openScreen(String tag) {
        // The menu is hidden before the switch so it doesn't stay open over the new screen.
        llMenu.setVisibility(View.GONE);
        Utils.switchContent(R.id.frame_mainactivity, tag, this, null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
    }

    /**
     * Stores the chosen category in the request state and opens its services.
     */
    private void chooseCategory(CategoryModel category) {
        // The id is stored as text because the preferences and the bundle hold strings here; for
        // example, id 3 becomes "3".
        String categoryId = String.valueOf(category.getId());
        // Saved for the later booking steps. The level type and amount go only to the preferences,
        // while the category type goes only to the bundle.
        spRequest.edit()
                .putString(Utils.B_CATEGORY_ID, categoryId)
                .putString(Utils.B_CATEGORY_NAME, category.getCategoryName())
                .putString(Utils.B_CATEGORY_NAME_AR, category.getCategoryNameAr())
                .putString(Utils.B_CATEGORY_LEVEL_TYPE, category.getLevelType())
                .putString(Utils.B_CATEGORY_LEVEL_AMOUNT, category.getLevelAmount())
                .apply();
        Bundle bundle = new Bundle();
        bundle.putString(Utils.B_CATEGORY_ID, categoryId);
        bundle.putString(Utils.B_CATEGORY_NAME, category.getCategoryName());
        bundle.putString(Utils.B_CATEGORY_TYPE, category.getCategoryType());
        Utils.switchContent(R.id.frame_mainactivity, "SubCategoryFragment", this, bundle, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
    }

    private void getCategories() {
        Map<String, String> body = new HashMap<>();
        body.put("language", strLanguageShortName);
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        // The token is read on each call, so the next call after a refresh uses the new token. A
        // missing token makes the header "Bearer null".
        String accessToken = "Bearer " + spCommon.getString(Utils.SP_USER_ACCESSTOKEN, null);
        Call<VehicleCategoryModel> call = apiService.doGetVehiclecategoryUpdateDetails(accessToken, Utils.POST_ACCEPT_CONTENT_TYPE, Utils.POST_ACCEPT_CONTENT_TYPE, body);
        call.enqueue(new Callback<VehicleCategoryModel>() {
            @Override
            public void onResponse(Call<VehicleCategoryModel> call, Response<VehicleCategoryModel> response) {
                // Success needs both a 200 or 201 status and this exact message, compared ignoring
                // case; for example, a 200 with any other message goes to the refresh branch.
                if ((response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201)
                        && response.body().getMessage().equalsIgnoreCase("Categories listed successfully.")) {
                    // The list is cleared before refilling, so a reload after a refresh replaces
                    // the categories rather than appending to them.
                    categoryList.clear();
                    categoryList.addAll(response.body().getData());
                    mapCategoryAdapter.notifyDataSetChanged();
                } else {
                    // Any other answer is taken as an expired token: refresh it and ask again.
                    callRefreshToken();
                }
            }

            @Override
            public void onFailure(Call<VehicleCategoryModel> call, Throwable t) {
                // A network failure only shows a toast; nothing retries.
                Toast.makeText(MainActivity.this, R.string.try_again, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the user id and the current token. On 200 or 201 it stores the new token, token type
     * and expiry (as text), then loads the categories again.
     */
    private void callRefreshToken() {
        Map<String, String> params = new HashMap<>();
        params.put("id", userId);
        params.put("token", spCommon.getString(Utils.SP_USER_ACCESSTOKEN, null));
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        apiService.doGetRefreshToken(Utils.POST_ACCEPT_CONTENT_TYPE, Utils.POST_ACCEPT_CONTENT_TYPE, params).enqueue(new Callback<RefreshTokenModel>() {
            @Override
            public void onResponse(Call<RefreshTokenModel> call, Response<RefreshTokenModel> response) {
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    spCommon.edit().putString(Utils.SP_USER_ACCESSTOKEN, response.body().getAccessToken())
                            .putString(Utils.SP_USER_TOKENTYPE, response.body().getTokenType())
                            .putString(Utils.SP_USER_TOKENEXPTIME, String.valueOf(response.body().getExpiresIn()))
                            .apply();
                    getCategories();
                } else if (response.code() == Utils.RESPONSECODE_401) {
                    new AlertDialog.Builder(MainActivity.this, R.style.AppCompatAlertDialogStyle)
                            .setCancelable(false)
                            .setMessage(R.string.your_session_time_out_content)
                            .setPositiveButton(R.string.ok, (dialog, which) -> showHome())
                            .show();
                }
            }

            @Override
            public void onFailure(Call<RefreshTokenModel> call, Throwable t) {
                call.cancel();
            }
        });
    }

    /**
     * The wallet's minimum balance (balance_amount of the user's node), read by the wallet payment.
     */
    private void getWalletMinimum() {
        // A value listener, so the stored minimum is rewritten on every change for as long as it
        // stays attached.
        FirebaseDatabase.getInstance().getReference().child(Utils.FIREBASE_USER_HEADER).child(userId).child("balance_amount")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Object balance = dataSnapshot.getValue();
                        // A missing node stores "0"; any other value is stored through toString,
                        // so a number 50 is stored as "50".
                        spCommon.edit().putString(Utils.SP_USER_WALLET_AMT_MIN, balance != null ? balance.toString() : "0").apply();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
    }

    /**
     * The busy dialog shows while logging out. Any HTTP answer, success or not, ends the session
     * locally; only a network failure keeps the user signed in.
     */
    private void callLogout() {
        llMenu.setVisibility(View.GONE);
        Map<String, String> params = new HashMap<>();
        params.put("id", userId);
        params.put("token", spCommon.getString(Utils.SP_USER_ACCESSTOKEN, null));
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        BaseActivity.showProgressDialog(this);
        apiService.doGetLogoutDetails(params).enqueue(new Callback<LogoutModel>() {
            @Override
            public void onResponse(Call<LogoutModel> call, Response<LogoutModel> response) {
                BaseActivity.hideProgressDialog();
                showHome();
            }

            @Override
            public void onFailure(Call<LogoutModel> call, Throwable t) {
                BaseActivity.hideProgressDialog();
                Toast.makeText(MainActivity.this, R.string.try_again, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Ends the session and goes back to the sign-in screen.
     */
    private void showHome() {
        // Clears all of spCommon, including the token, the profile and the wallet minimum;
        // spRequest and the language preferences are left as they are.
        spCommon.edit().clear().apply();
        Intent intent = new Intent(this, HomeActivity.class);
        // NEW_TASK together with CLEAR_TASK drops every activity in the task, so Back can't return
        // to this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
