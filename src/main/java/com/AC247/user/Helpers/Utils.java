/*
 * Holds the names that screens share, plus switchContent, which loads a fragment class by name
 * into a container. Several fields are static but not final. The three image roots are built from
 * BASE_URL once, when the class loads, so a later change to BASE_URL reaches only code that reads
 * BASE_URL itself, such as APIClient. switchContent writes CURRENT_TAG after each switch, and that
 * field is the one value here that changes as screens change.
 */
package com.AC247.user.Helpers;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.AC247.user.R;

/**
 * Shared constants (preference files and keys, bundle keys, Firebase node names, server settings)
 * and the fragment switch used by every screen.
 */
public class Utils {

    // Server root; a setting, so that runs and tests point it at the backend on this machine.
    public static String BASE_URL = System.getProperty("ac247.base_url", "http://127.0.0.1:8047/");
    /**
     * Fixed at class load as the root plus "uploads/". This assumes BASE_URL ends with "/";
     * without it the segments run together.
     */
    public static String BASE_URL_IMAGE_UPLOADS = BASE_URL + "uploads/";
    public static String BASE_URL_BANNER_IMAGE = BASE_URL + "uploads/banner/";
    public static String BASE_URL_CATEGORY_IMAGE = BASE_URL + "uploads/category/";

    // Sent as Accept, and as Content-Type on the form-encoded token refresh, so it names the form type.
    public static final String POST_ACCEPT_CONTENT_TYPE = "application/x-www-form-urlencoded";
    public static final String com_stripe_publishable_key_live = "pk_test_placeholder";

    /**
     * Named HTTP status codes: 200 OK, 201 Created, 401 Unauthorized and 500 Internal Server
     * Error.
     */
    public static final int RESPONSECODE_200 = 200;
    public static final int RESPONSECODE_201 = 201;
    public static final int RESPONSECODE_401 = 401;
    public static final int RESPONSECODE_500 = 500;

    // Preference files
    public static final String MY_PREFS_NAME = "ac247_user_session";
    public static final String PREFS_NAME_CURRENCY = "ac247_currency_language";
    public static final String MY_PREFS_NAME_REMEMBER = "ac247_remember_me";
    /**
     * PlacesAdapter keeps the chosen pickup, the drop, their coordinates and the distance in this
     * file under the B_ keys, all as strings.
     */
    public static final String MY_PREFS_REQUEST_STATE = "ac247_request_state";
    public static final String MY_PREFS_FB_CATEGORY_TRIPSTATE = "ac247_trip_state";
    public static final String GLOBAL_STORED_ID = "ac247_global_id";

    // Preference keys
    public static final String SP_USERID = "sp_user_id";
    /**
     * Saved values are found only under these exact strings, so changing a value orphans
     * everything stored under the old one.
     */
    public static final String SP_USER_ACCESSTOKEN = "sp_user_access_token";
    public static final String SP_USER_TOKENTYPE = "sp_user_token_type";
    public static final String SP_USER_TOKENEXPTIME = "sp_user_token_exp_time";
    public static final String SP_USER_FNAME = "sp_user_fname";
    public static final String SP_USER_LNAME = "sp_user_lname";
    public static final String SP_USER_EMAIL = "sp_user_email";
    public static final String SP_USER_PASSWORD = "sp_user_password";
    public static final String SP_USER_PRO_PIC = "sp_user_pro_pic";
    public static final String SP_USER_DOB = "sp_user_dob";
    public static final String SP_USER_STATE = "sp_user_state";
    public static final String SP_USER_COUNTRY = "sp_user_country";
    public static final String SP_USER_ADDRESS = "sp_user_address";
    public static final String SP_USER_MOBILE = "sp_user_mobile";
    public static final String SP_USER_COUNTRYCODE = "sp_user_country_code";
    public static final String SP_USER_WALLET_AMT = "sp_user_wallet_amt";
    public static final String SP_USER_WALLET_AMT_MIN = "sp_user_wallet_amt_min";
    public static final String SP_USER_REFERAL_CODE = "sp_user_referal_code";
    public static final String SP_USER_INVITE_CODE = "sp_user_invite_code";
    public static final String SP_USER_SOCIAL_LOGIN_TYPE = "sp_user_social_login_type";
    public static final String SP_USER_EMAIL_REMEMBERME = "sp_user_email_rememberme";
    public static final String SP_USER_PASS_REMEMBERME = "sp_user_pass_rememberme";
    public static final String SP_CHECKED_REMEMBERME = "sp_checked_rememberme";
    public static final String SP_CURRENCY = "sp_currency";
    public static final String SP_CURRENCY_SYMBOL = "sp_currency_symbol";
    public static final String SP_CURRENCY_COMMON_VALUES = "sp_currency_common_values";
    public static final String SP_LANGUAGE = "sp_language";
    public static final String SP_LANGUAGE_SHORT_NAME = "sp_language_short_name";
    public static final String SP_LANGUAGE_COUNTRY = "sp_language_country";
    public static final String SP_COMMON_STRIPE_PUBLISH_KEY = "sp_common_stripe_publish_key";
    public static final String SP_COMMON_STRIPE_SECRET_KEY = "sp_common_stripe_secret_key";
    public static final String SP_COMMON_DISTANCE_LIMIT = "sp_common_distance_limit";
    public static final String SP_FB_CATEGORY_PAYMODE_TRIPSTATE = "sp_fb_category_paymode_tripstate";

    // Bundle keys (also request-state preference keys)
    public static final String B_CATEGORY_ID = "b_category_id";
    public static final String B_CATEGORY_NAME = "b_category_name";
    public static final String B_CATEGORY_NAME_AR = "b_category_name_ar";
    public static final String B_CATEGORY_TYPE = "b_category_type";
    public static final String B_CATEGORY_LEVEL_TYPE = "b_category_level_type";
    public static final String B_CATEGORY_LEVEL_AMOUNT = "b_category_level_amount";
    public static final String B_SUB_CATEGORY_ID = "b_sub_category_id";
    public static final String B_SUB_CATEGORY_NAME = "b_sub_category_name";
    public static final String B_SUB_CATEGORY_NAME_AR = "b_sub_category_name_ar";
    public static final String B_SUB_CATEGORY_PRICE = "b_sub_category_price";
    /**
     * The pickup and drop keys hold the place's text, and its latitude and longitude as decimal
     * text.
     */
    public static final String B_PICKUP = "b_pickup";
    public static final String B_PICKUP_LAT = "b_pickup_lat";
    public static final String B_PICKUP_LNG = "b_pickup_lng";
    /**
     * PlacesAdapter reads this key with the default "NoDrop" to tell that no drop has been chosen
     * yet.
     */
    public static final String B_DROP = "b_drop";
    public static final String B_DROP_LAT = "b_drop_lat";
    public static final String B_DROP_LNG = "b_drop_lng";
    /**
     * Kilometres rounded to two places, written only when both ends are set. For example, 12345 m
     * is stored as "12.35".
     */
    public static final String B_DISTANCE = "b_distance";
    public static final String B_TOTAL_EST_AMT = "b_total_est_amt";
    public static final String B_PICKUP_DATE = "b_pickup_date";
    public static final String B_PICKUP_TIME = "b_pickup_time";
    public static final String B_TRIP_TYPE = "b_trip_type";
    public static final String B_REQUEST_TYPE = "b_request_type";
    public static final String B_SCH_TRIP_DRIVERID = "b_sch_trip_driverid";
    public static final String B_WALLET_PAGE = "b_wallet_page";
    public static final String B_WALLET_RECHARGE_AMOUNT = "b_wallet_recharge_amount";
    public static final String B_AUTOCOMPLETELAYOUT = "b_autocompletelayout";
    public static final String B_PICKUPAUTOCOMPLETELAYOUT = "b_pickupautocompletelayout";

    // Firebase node and child names
    public static final String FIREBASE_USER_HEADER = "users";
    /**
     * These names form database paths, so changing one reads and writes a different location from
     * existing data.
     */
    public static final String FIREBASE_USER_FNAME = "fname";
    public static final String FIREBASE_USER_LNAME = "lname";
    public static final String FIREBASE_USER_EMAIL = "email";
    public static final String FIREBASE_USER_CC = "country_code";
    public static final String FIREBASE_USER_MOBILE = "mobile";
    public static final String FIREBASE_USER_PRO_PIC = "pro_pic";
    public static final String FIREBASE_PROVIDERS_HEADER = "providers";
    public static final String FIREBASE_TRIP_HEADER = "trips";
    public static final String FIREBASE_SERVICE_STATUS = "service_status";
    public static final String FIREBASE_ACCEPT_STATUS = "accept_status";
    public static final String FIREBASE_BOOKING_ID = "booking_id";
    public static final String FIREBASE_TRIP_CUS_ID = "cus_id";
    public static final String FIREBASE_TRIP_CUS_NAME = "cus_name";
    public static final String FIREBASE_NOTIFICATIONS_HEADER = "notifications";
    public static final String FIREBASE_ANNOUNCEMENTS_HEADER = "announcements";
    public static final String FIREBASE_OFFER_USER_HEADER = "user";

    // Hourly slots offered for a scheduled trip
    public static final String[] timeArray = {"08:00 AM", "09:00 AM", "10:00 AM", "11:00 AM", "12:00 PM",
            "01:00 PM", "02:00 PM", "03:00 PM", "04:00 PM", "05:00 PM", "06:00 PM", "07:00 PM", "08:00 PM"};

    // Tag of the fragment last shown by switchContent; screens clear it when they remove theirs.
    public static String CURRENT_TAG = null;

    /**
     * Picks the transition pair in switchContent: slide in from the right and out to the left, or
     * fade in and fade out.
     */
    public enum AnimationType {
        SLIDE_IN_SLIDE_OUT, FADE_IN
    }

    /**
     * Shows the fragment class com.AC247.user.Fragments.&lt;tag&gt; in the container, replacing what
     * it holds, under that tag (screens later find and remove it by the tag).
     */
    public static void switchContent(int containerId, String tag, FragmentActivity activity, Bundle args, AnimationType type) {
        // This one tag loads a class of another name, while the fragment is still registered under
        // the tag as given. Tag "YourAnnocementsOffersFragment" loads YourAnnocementFragment;
        // every other tag is the class name itself.
        String className = tag.equals("YourAnnocementsOffersFragment") ? "YourAnnocementFragment" : tag;
        Fragment fragment;
        try {
            // Reflection needs a public no-argument constructor. A misspelled tag, a missing class
            // or a class that is not a Fragment each fails here as an IllegalArgumentException,
            // with the cause attached.
            fragment = (Fragment) Class.forName("com.AC247.user.Fragments." + className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("No fragment for tag " + tag, e);
        }
        // Null args leaves the fragment with no arguments set.
        if (args != null) {
            fragment.setArguments(args);
        }
        // Any other type, null included, uses the fade pair.
        boolean slide = type == AnimationType.SLIDE_IN_SLIDE_OUT;
        // replace removes whatever the container held. No back-stack entry is added, so Back does
        // not restore the previous fragment. commit is carried out later, so the new fragment
        // cannot yet be found by its tag when this method returns, and a commit after the activity
        // saved its state throws.
        activity.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(slide ? R.anim.slide_in_right : R.anim.fade_in,
                        slide ? R.anim.slide_out_left : R.anim.fade_out)
                .replace(containerId, fragment, tag)
                .commit();
        // Set as soon as the commit is queued, before the fragment is attached.
        CURRENT_TAG = tag;
    }
}
