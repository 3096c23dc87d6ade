/*
 * Lists the service providers who can take the booked sub-category and carries the user from
 * choosing one to sending a request. Booking values come from the request-state preferences, and
 * the trip type picks the source of rows. For an instant trip, a GeoFire radius query on
 * drivers_location drives one providers-node listener per entered key, and those listeners filter
 * by status, service_status and category. For a scheduled trip, each stored driver id gets a
 * listener on its providers node and on its location. Either way the rows land in
 * providerListData, sorted by distance and shown through ProviderListAdapter. A tap comes back
 * through onSuccess and walks in-layout overlays: provider details, booking details with a promo
 * check, then payment by wallet, card (Stripe token) or cash. An instant request is written under
 * the driver's trips node and watched for 30 seconds for "yes" or "1" on the user's trips node; a
 * scheduled request is one REST call.
 */
package com.AC247.user.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.AC247.user.Activities.BaseActivity;
import com.AC247.user.Activities.HomeActivity;
import com.AC247.user.Activities.MainActivity;
import com.AC247.user.Adapters.ProviderListAdapter;
import com.AC247.user.CustomViews.CustomButton;
import com.AC247.user.CustomViews.CustomEditText;
import com.AC247.user.CustomViews.CustomTextView;
import com.AC247.user.Helpers.Creditcard.fields.CreditCardModule;
import com.AC247.user.Helpers.DecimalUtils;
import com.AC247.user.Helpers.DistanceCalculator;
import com.AC247.user.Helpers.RatingBar.SimpleRatingBar;
import com.AC247.user.Helpers.Retrofit.APIClient;
import com.AC247.user.Helpers.Retrofit.APIInterface;
import com.AC247.user.Helpers.RippleBackground.RippleBackground;
import com.AC247.user.Helpers.Utils;
import com.AC247.user.Models.Banner.BannerData;
import com.AC247.user.Models.Banner.BannerModel;
import com.AC247.user.Models.CheckPromoModel;
import com.AC247.user.Models.ProviderListData;
import com.AC247.user.Models.PushModel;
import com.AC247.user.Models.RefreshTokenModel;
import com.AC247.user.Models.ScheduleRequestModel;
import com.AC247.user.R;
import com.androidadvance.topsnackbar.TSnackbar;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.GeoQuery;
import com.firebase.geofire.GeoQueryEventListener;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.stripe.android.view.CardInputWidget;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.AC247.user.Helpers.Utils.BASE_URL;
import static com.AC247.user.Helpers.Utils.B_WALLET_PAGE;
import static com.AC247.user.Helpers.Utils.B_WALLET_RECHARGE_AMOUNT;
import static com.AC247.user.Helpers.Utils.FIREBASE_ACCEPT_STATUS;
import static com.AC247.user.Helpers.Utils.FIREBASE_PROVIDERS_HEADER;
import static com.AC247.user.Helpers.Utils.FIREBASE_SERVICE_STATUS;
import static com.AC247.user.Helpers.Utils.FIREBASE_TRIP_CUS_ID;
import static com.AC247.user.Helpers.Utils.FIREBASE_TRIP_CUS_NAME;
import static com.AC247.user.Helpers.Utils.FIREBASE_TRIP_HEADER;
import static com.AC247.user.Helpers.Utils.FIREBASE_USER_HEADER;
import static com.AC247.user.Helpers.Utils.RESPONSECODE_200;
import static com.AC247.user.Helpers.Utils.RESPONSECODE_201;
import static com.AC247.user.Helpers.Utils.RESPONSECODE_401;
import static com.AC247.user.Helpers.Utils.SP_USERID;
import static com.AC247.user.Helpers.Utils.SP_USER_ACCESSTOKEN;
import static com.AC247.user.Helpers.Utils.SP_USER_TOKENEXPTIME;
import static com.AC247.user.Helpers.Utils.SP_USER_TOKENTYPE;

/**
 * Implements GeoQueryEventListener for the radius search, ProviderListAdapter.SuccessResponse for
 * row taps and OnRefreshListener for pull-to-refresh. Nearly all state lives in fields shared by
 * click listeners, Firebase callbacks and Retrofit callbacks, which these libraries deliver on the
 * main thread on Android, so the fields are read and written without locking.
 */
public class ProviderListFragment extends Fragment implements GeoQueryEventListener, ProviderListAdapter.SuccessResponse, SwipeRefreshLayout.OnRefreshListener {
    public String TAG = "ProviderListFragment";
    View view;
    CustomButton btnNextDriverView;
    GeoFire geoFire;
    GeoQuery geoQuery;

    DatabaseReference providerListDatabaseRef;
    LinearLayout llNoProvider;
    RecyclerView rvProviderList;
    RelativeLayout rlEmptyView;
    RecyclerView.LayoutManager layoutManager;
    CustomTextView txtProviderListHeader;
    ImageButton imgbtnBack, imgbtnRefresh;
    CustomTextView txtApplyPromo;
    CustomEditText edPromo, txtComment;
    CustomButton btnBookingDetailsContinue;
    SimpleDraweeView imgProviderProfile;
    private LinearLayout layout_dots;

    private String ValidPromoCode = "";

    private RelativeLayout rlParentLytBookingDetails;
    private View dailogBookingDetails;
    private RelativeLayout rlParentLytRequesting;
    private View dialogRequesting;
    private RelativeLayout rlParentLytDriverDetails;
    private View dailogDriverDetails;
    private RelativeLayout rlParentLytAcceptSchedule;
    private View dialogAcceptSchedule;
    private RelativeLayout rlParentLytSelectPayment;
    private View dialogSelectPayment;
    private View dialogPayOnline;
    private View parent_view;

    ImageView imgClose;
    CustomTextView txtMiles, txtDescription, txtProviderName, txtProviderPrice;
    SimpleRatingBar rbProviderRating;

    RippleBackground rippleBackground;
    public ImageView ivCancelRequest;

    /**
     * Seconds an instant request waits for an answer; countdownIntailze builds a timer of counts *
     * 1000 ms, so 30 gives 30 000 ms ticking once a second.
     */
    int counts = 30;

    CountDownTimer countDownTimer;

    /**
     * Rows shown by the list, identified by provider id. The adapter is built over this same list
     * object, so any add, remove or sort here shows after notifyDataSetChanged.
     * checkAndDeleteMatchingIds removes a provider's old row before a new one is added, so an
     * update replaces the row instead of duplicating it.
     */
    private ArrayList<ProviderListData> providerListData = new ArrayList<ProviderListData>();
    ProviderListAdapter providerListAdapter;

    /**
     * sprefs is the main user file (id, token, wallet minimum, distance limit, names);
     * getspCurrency holds currency, language and the price factor; spAcceptDetails holds the
     * booking being made (category, sub-category, pickup, drop, date, time, trip type).
     */
    SharedPreferences sprefs, getspCurrency, spAcceptDetails;
    /**
     * putSpState edits the trip-state file. getState, despite its name, edits the same main user
     * file that sprefs reads, so a token or wallet value written through it is what later
     * sprefs.getString calls return.
     */
    SharedPreferences.Editor putSpState,getState;
    /**
     * walletAmount stays null until the wallet listener first delivers the user node; the wallet
     * payment branch checks that null before parsing. strRatingCustomer comes from the same
     * listener and is written into each instant request.
     */
    public String walletAmount, strRatingCustomer;
    String userId, userAccessToken, strWalletAmtMin, strCurrency, strCurrencySymbol, strServiceDes;
    String strLanguage, strLanguageShortName;

    String categoryId, categoryName,categoryNameAr, subCategoryId, subCategoryName,subCategoryNameAr, subCategoryPrice;
    String tripType, availableScheduleTripDriver;
    String strProPic, strFname, strLname, strRating, strDate, strTime, strMiles, status, message;

    CustomTextView txtProvidernName, txtBookingDate, txtBookingTime, txtServiceItemLabel,txtServiceItem, txtProvidernNameLabel, txtBookingLocatoin, txtPromoCode, txtPromoCodeDescr, txtPromoCodeDiscount, txtPromoCodeExpDate, txtPromoCodeStatus;
    /**
     * strDriverId is set by onSuccess from the tapped row. The instant request path, the scheduled
     * request body and removeRequestDetailsFirebase all build their paths or payloads from it, so
     * it must be set before any of them runs.
     */
    String strPickupAddress, strDropAddress, strPickupLat, strPickupLng, strDropLat, strDropLng, strDistance, strTotalEstAmt, strPickupDate, strPickupTime, strDriverId;
    private Handler handler = new Handler();
    private Runnable runnable;
    public String bookingId;
    public int selectedId;
    CreditCardModule creditCardModule;

    /**
     * Each field holds only the listener most recently attached for its kind, paired with the
     * reference field below. Detaching through these pairs reaches that latest listener only; the
     * two maps that follow track the provider and location listeners of every key.
     */
    ValueEventListener providerListValueEventListener, providerLocationListValueEventListener, customerWalletValueEventListener, userWalletValueEventListener, requestAccepValueEventListener;
    DatabaseReference customerWalletDatabaseBRef, userWalletDatabaseBRef, requestAcceptrDatabaseBRef, providerLocationListDatabaseRef;
    // The provider listener of each listed key (one a key, the latest), detached when the key
    // leaves the search area and when the view goes; likewise the location listener of each
    // scheduled-trip driver.
    HashMap<String, ValueEventListener> providerListeners = new HashMap<>();
    HashMap<String, ValueEventListener> providerLocationListeners = new HashMap<>();

    /**
     * Last location parsed for a scheduled-trip driver, or (0, 0) when the location node has no
     * "l" child or the read was cancelled.
     */
    LatLng driverCurrentLatLng;

    String todayDate, todayTime;

    CustomTextView txtCancelSchedule;
    CustomTextView txtBookingSchedule;
    RadioGroup rGSelectPayment;
    ImageButton imgbtnBackSelectPayment, imgbtnBackBookingDetails, imgbtnBackPayOnline;
    CustomButton btnBookNow, btnAddcardPayOnline;
    String creditCardNumber;
    String creditCardCvv;
    String creditCardYear;
    String creditCardMonth;
    /**
     * Stays null until getStripToken gets a token from Stripe. The card branch of Book Now refuses
     * to send a request while it is null, and the radio listener hides the card entry once it is
     * set.
     */
    String stripeTokenID = null;
    CardInputWidget creditCardModuleStripe;
    Card cardToSave;
    String stripeKey;
    LinearLayout llStripeContent;

    /**
     * Pickup point. It stays (0, 0) when no pickup latitude is stored. A latitude of exactly 0 is
     * what the distance code treats as unknown, and it writes a placeholder text instead of
     * kilometres.
     */
    private LatLng currentLatLng = new LatLng(0, 0);
    String strSpecialIns;
    /**
     * Set false when an instant request is sent and true only when a "yes" arrives. The timeout
     * cleanup clears the driver's trip node only while it is false.
     */
    Boolean boolStatusAccepted = true;
    /**
     * True only after the server answered "Valid Promocode". Both request payloads send
     * ValidPromoCode when it is true and an empty promocode otherwise. The back and cancel-promo
     * buttons and a successful scheduled request set it false again.
     */
    boolean boolPromoAccepted = false;

    /**
     * Search radius handed to the GeoFire query, in kilometres as GeoFire takes it; onCreateView
     * sets it from the stored distance limit.
     */
    Integer Distance;
    String DISTANCE_LIMIT;
    protected AppCompatActivity activity;

    private AdapterImageSlider adapterImageSlider;
    LinearLayout llPromocodeViewDetails;
    CustomTextView txtPromoCodeCancel;

    RelativeLayout rlEmptyviewAnnouncement;
    SwipeRefreshLayout swipeRefresh;

    View progresView, viewImageSlider;

    private ViewPager viewPager;
    RadioButton rbSelectedPaymentId;

    public DataSnapshot dataSnapshotAllDriver;

    List<BannerData> bannerData = new ArrayList<>();
    String strFNameCustomer, strLNameCustomer;

    /**
     * One banner slide. image is a path that AdapterImageSlider appends to
     * Utils.BASE_URL_BANNER_IMAGE, and name and caption fill the title and brief text views.
     */
    public class Image {
        public String image;
        public String name;
        public String caption;
        public Integer counter = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the stored user, currency and booking values and binds every view. It then starts,
        // in this order, the timeout timer, the provider search, the click wiring, the wallet
        // listener and the banner request, and installs the back-key handler before returning the
        // view.
        view = inflater.inflate(R.layout.fragment_providerlist, container, false);

        sprefs = getActivity().getSharedPreferences(Utils.MY_PREFS_NAME, getActivity().MODE_PRIVATE);
        getspCurrency = getActivity().getSharedPreferences(Utils.PREFS_NAME_CURRENCY, getActivity().MODE_PRIVATE);

        // userId keys every Firebase path under the user header and the request payloads, so this
        // screen assumes a signed-in user whose id is stored.
        userId = sprefs.getString(SP_USERID, null);
        userAccessToken = sprefs.getString(SP_USER_ACCESSTOKEN, null);
        strWalletAmtMin = sprefs.getString(Utils.SP_USER_WALLET_AMT_MIN, null);
        strCurrency = getspCurrency.getString(Utils.SP_CURRENCY, null);
        strCurrencySymbol = getspCurrency.getString(Utils.SP_CURRENCY_SYMBOL, null);
        strLanguage = getspCurrency.getString(Utils.SP_LANGUAGE, null);
        strLanguageShortName = getspCurrency.getString(Utils.SP_LANGUAGE_SHORT_NAME, null);
        // A missing language falls back to "en". This value is sent as the language field of both
        // the scheduled request and the push request.
        if (strLanguageShortName == null) {
            strLanguageShortName = "en";
        }


        // Limit handling: absent or "0" gives a 5 km radius; any other value is parsed, so "12"
        // gives 12. A value that is not an integer text, such as "7.5", makes Integer.valueOf
        // throw a NumberFormatException here.
        DISTANCE_LIMIT = sprefs.getString(Utils.SP_COMMON_DISTANCE_LIMIT, null);
        System.out.println("Distance limit===>>>" + DISTANCE_LIMIT);
        if (DISTANCE_LIMIT != null) {
            if (DISTANCE_LIMIT.equals("0")) {
                Distance = 5;
            } else {
                Distance = Integer.valueOf(DISTANCE_LIMIT);

            }
        } else {
            Distance = 5;
        }

        // Booking values read from the request-state file. Any of them may be null if not stored,
        // and later string concatenations such as the header text would then show "null".
        spAcceptDetails = getActivity().getSharedPreferences(Utils.MY_PREFS_REQUEST_STATE, getActivity().MODE_PRIVATE);
        categoryId = spAcceptDetails.getString(Utils.B_CATEGORY_ID, null);
        categoryName = spAcceptDetails.getString(Utils.B_CATEGORY_NAME, null);
        categoryNameAr = spAcceptDetails.getString(Utils.B_CATEGORY_NAME_AR, null);
        subCategoryId = spAcceptDetails.getString(Utils.B_SUB_CATEGORY_ID, null);
        subCategoryName = spAcceptDetails.getString(Utils.B_SUB_CATEGORY_NAME, null);
        subCategoryNameAr = spAcceptDetails.getString(Utils.B_SUB_CATEGORY_NAME_AR, null);
        subCategoryPrice = spAcceptDetails.getString(Utils.B_SUB_CATEGORY_PRICE, null);
        strPickupAddress = spAcceptDetails.getString(Utils.B_PICKUP, null);
        strPickupLat = spAcceptDetails.getString(Utils.B_PICKUP_LAT, null);

        strPickupLng = spAcceptDetails.getString(Utils.B_PICKUP_LNG, null);
        strDropAddress = spAcceptDetails.getString(Utils.B_DROP, null);
        strDropLat = spAcceptDetails.getString(Utils.B_DROP_LAT, null);
        strDropLng = spAcceptDetails.getString(Utils.B_DROP_LNG, null);
        strDistance = spAcceptDetails.getString(Utils.B_DISTANCE, null);
        strTotalEstAmt = spAcceptDetails.getString(Utils.B_TOTAL_EST_AMT, null);
        strPickupDate = spAcceptDetails.getString(Utils.B_PICKUP_DATE, null);
        strPickupTime = spAcceptDetails.getString(Utils.B_PICKUP_TIME, null);
        tripType = spAcceptDetails.getString(Utils.B_TRIP_TYPE, null);
        Log.i(TAG, "onCreateView: trip type-->" + tripType);
        Log.i(TAG, "onCreateView:--------->>>>>>>>>>" + subCategoryId + "~~~~~~" + categoryId);
        // Trip-state editor used for the payment mode of an instant request. The second editor
        // writes to the main user file for token refreshes and the wallet balance.
        putSpState = getActivity().getSharedPreferences(Utils.MY_PREFS_FB_CATEGORY_TRIPSTATE, getActivity().MODE_PRIVATE).edit();
        getState = getActivity().getSharedPreferences(Utils.MY_PREFS_NAME, getActivity().MODE_PRIVATE).edit();

        // Hands this instance to ProviderListAdapter through its static field; onSuccess below is
        // this fragment's SuccessResponse implementation and receives the tapped row's details.
        ProviderListAdapter.successResponse = this;
        // Only the latitude is checked, so a stored latitude needs a stored longitude too, because
        // Double.parseDouble(null) throws. With no pickup latitude, currentLatLng stays (0, 0) and
        // the radius search is centred there.
        if (strPickupLat != null) {
            currentLatLng = new LatLng(Double.parseDouble(strPickupLat), Double.parseDouble(strPickupLng));
            Log.i(TAG, "onCreateView: providerlistfragment-->" + currentLatLng);
        }

        // Date and time are captured once per view and stamped on every row built later. Rows
        // therefore show when the screen opened, not when the provider appeared.
        todayDate = getCurrentDate();
        todayTime = getCurrentTime();

        imgbtnBack = (ImageButton) view.findViewById(R.id.imgbtn_back);
        imgbtnRefresh = (ImageButton) view.findViewById(R.id.imgbtn_refresh);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);
        txtProviderListHeader = (CustomTextView) view.findViewById(R.id.txt_providerlist_header);
        rvProviderList = (RecyclerView) view.findViewById(R.id.rv_providerlist);
        llNoProvider = (LinearLayout) view.findViewById(R.id.ll_noprovider);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayout.VERTICAL, false);
        rvProviderList.setLayoutManager(layoutManager);
        // The adapter gets the very list the Firebase callbacks fill, so changes only need a
        // notifyDataSetChanged to show.
        providerListAdapter = new ProviderListAdapter(getActivity(), providerListData);
        rvProviderList.setAdapter(providerListAdapter);

        if (categoryName != null) {
            txtProviderListHeader.setText(categoryName + " - " + subCategoryName);
        }

        // The booking details, requesting, driver details, accepted-schedule and payment screens
        // are views inside this layout. They open and close by switching visibility rather than as
        // real dialogs, and their parent layouts get empty click listeners in OnClick.
        dailogBookingDetails = view.findViewById(R.id.lyt_dialog_booking_details);
        rlParentLytBookingDetails = (RelativeLayout) view.findViewById(R.id.rl_parent_lyt_booking_details);
        dialogRequesting = view.findViewById(R.id.lyt_dialog_requesting);
        rlParentLytRequesting = (RelativeLayout) view.findViewById(R.id.reqRelView_request);
        dailogDriverDetails = view.findViewById(R.id.lyt_dialog_driver_view_details);
        rlParentLytDriverDetails = (RelativeLayout) view.findViewById(R.id.rl_parent_lyt_dialog_driver_view_details);
        dialogAcceptSchedule = view.findViewById(R.id.lyt_dialog_acceptschedule);
        rlParentLytAcceptSchedule = (RelativeLayout) view.findViewById(R.id.reqRelView_dialog_acceptschedule);
        dialogSelectPayment = view.findViewById(R.id.lyt_dialog_select_payment_type);
        rlParentLytSelectPayment = (RelativeLayout) view.findViewById(R.id.rl_parent_lyt_dialog_select_payment_type);


        btnBookingDetailsContinue = (CustomButton) view.findViewById(R.id.btn_booking_details_continue);

        txtServiceItemLabel = (CustomTextView) view.findViewById(R.id.txt_serviceitem_label);
        txtServiceItem = (CustomTextView) view.findViewById(R.id.txt_serviceitem);
        txtProvidernNameLabel = (CustomTextView) view.findViewById(R.id.txt_providername_label);
        txtProvidernName = (CustomTextView) view.findViewById(R.id.txt_providername);
        txtBookingDate = (CustomTextView) view.findViewById(R.id.txt_bookingdate);
        txtBookingTime = (CustomTextView) view.findViewById(R.id.txt_bookingtime);
        txtBookingLocatoin = (CustomTextView) view.findViewById(R.id.txt_bookinglocation);

        edPromo = (CustomEditText) view.findViewById(R.id.ed_promo);
        txtComment = (CustomEditText) view.findViewById(R.id.txt_comment);
        txtApplyPromo = (CustomTextView) view.findViewById(R.id.txt_apply_promo);
        imgbtnBackBookingDetails = (ImageButton) view.findViewById(R.id.imgbtn_back_booking_details);
        txtPromoCode = (CustomTextView) view.findViewById(R.id.txt_promo_code);
        txtPromoCodeDescr = (CustomTextView) view.findViewById(R.id.txt_promo_code_descr);
        txtPromoCodeDiscount = (CustomTextView) view.findViewById(R.id.txt_promo_code_discount_offer);
        txtPromoCodeExpDate = (CustomTextView) view.findViewById(R.id.txt_promo_code_exp_date);
        txtPromoCodeStatus = (CustomTextView) view.findViewById(R.id.txt_promo_status);
        txtPromoCodeCancel = (CustomTextView) view.findViewById(R.id.txt_apply_promo_cancel);
        llPromocodeViewDetails = (LinearLayout) view.findViewById(R.id.ll_view_promocode_details);
        imgProviderProfile = (SimpleDraweeView) view.findViewById(R.id.img_provider_profile);

        btnNextDriverView = (CustomButton) view.findViewById(R.id.btn_next_driverview);
        imgClose = (ImageView) view.findViewById(R.id.img_close);
        txtMiles = (CustomTextView) view.findViewById(R.id.txt_miles);
        txtDescription = (CustomTextView) view.findViewById(R.id.txt_description);
        txtProviderName = (CustomTextView) view.findViewById(R.id.txt_provider_name);
        txtProviderPrice = (CustomTextView) view.findViewById(R.id.txt_provider_price);
        rbProviderRating = (SimpleRatingBar) view.findViewById(R.id.rb_provider_rating);

        rippleBackground = (RippleBackground) view.findViewById(R.id.rippleBackground);
        ivCancelRequest = (ImageView) view.findViewById(R.id.iv_cancelrequest);

        txtBookingSchedule = (CustomTextView) view.findViewById(R.id.txt_viewbooking);
        txtCancelSchedule = (CustomTextView) view.findViewById(R.id.txt_cancel_schedule);

        imgbtnBackSelectPayment = (ImageButton) view.findViewById(R.id.imgbtn_back_selectpayment);
        rGSelectPayment = (RadioGroup) view.findViewById(R.id.rg_selectpayment);
        btnBookNow = (CustomButton) view.findViewById(R.id.btn_booknow);

        creditCardModule = (CreditCardModule) view.findViewById(R.id.credit_card_module);
        creditCardModuleStripe = (CardInputWidget) view.findViewById(R.id.credit_card_module_stripe);
        btnAddcardPayOnline = (CustomButton) view.findViewById(R.id.btn_addcard_payonline);
        llStripeContent = (LinearLayout) view.findViewById(R.id.ll_stripe_content);

        // Publishable key passed with each card to Stripe's createToken in getStripToken.
        stripeKey = Utils.com_stripe_publishable_key_live;

        layout_dots = (LinearLayout) view.findViewById(R.id.layout_dots);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        // The slider is pinned left-to-right so page order and the dots keep one direction even
        // under a right-to-left language.
        viewPager.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        rlEmptyviewAnnouncement = (RelativeLayout) view.findViewById(R.id.rl_emptyview_announcement);

        viewImageSlider = view.findViewById(R.id.view_image_slider);


        Log.i(TAG, "onCreateView: viewpager rotation--->" + viewPager.getRotationY());
        // The slider starts with no slides; initComponent fills it once the banner request returns
        // data.
        adapterImageSlider = new AdapterImageSlider(getActivity(), new ArrayList<Image>());
        layoutManager = new LinearLayoutManager(getActivity());
        // Must run before any request can be sent, because callRequestPaymode calls
        // countDownTimer.start() without a null check.
        countdownIntailze();
        // Needs tripType, which getAllDriversFirebase compares with equals, so a missing
        // B_TRIP_TYPE value would throw here.
        getAllDriversFirebase();
        OnClick();
        // Starts the live wallet listener now, so the balance is usually known by the time the
        // user reaches the payment screen.
        getCustomerWalletAmount();

        // Rows arrive later through Firebase callbacks, so the list is still empty here. The
        // no-provider view shows until the first matching provider is added.
        if (providerListData.size() == 0) {
            rvProviderList.setVisibility(View.GONE);
            llNoProvider.setVisibility(View.VISIBLE);
        }
        // Requests banners for mode "8"; if that yields none, callFailureBanner retries once with
        // "all".
        callSlideBannerImage("8");

        // Installs the hardware back handler on the root view, routing back presses to
        // backButtonFunction.
        onBackButton(view);
        return view;
    }

    /**
     * Wires every button of the list and its overlay screens. It also sets listeners on views
     * owned by MainActivity through its static fields, so each time this fragment wires them it
     * replaces whatever listener those views had before.
     */
    private void OnClick() {

        imgbtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyBoard();
                backButtonFunction();
            }
        });

        // Clears the rows and reruns the search. For an instant trip, CallGeofireAndGeoQuery drops
        // the old query's listeners first. Provider listeners of keys that re-enter are replaced
        // in providerListeners, so a refresh does not stack two listeners on one provider.
        imgbtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (providerListData != null) {
                    providerListData.clear();
                }
                getAllDriversFirebase();
            }
        });

        // Leaving booking details resets the whole promo state: flag, stored code, input text,
        // enabled state, and the status, details and cancel views. The next booking then starts
        // without a promo.
        imgbtnBackBookingDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dailogBookingDetails.getVisibility() == View.VISIBLE) {
                    dailogBookingDetails.setVisibility(View.GONE);
                }
                boolPromoAccepted = false;
                ValidPromoCode="";
                edPromo.setText("");
                edPromo.setEnabled(true);
                txtApplyPromo.setEnabled(true);
                if (txtPromoCodeStatus.getVisibility() == View.VISIBLE) {
                    txtPromoCodeStatus.setVisibility(View.GONE);
                }
                if (llPromocodeViewDetails.getVisibility() == View.VISIBLE) {
                    llPromocodeViewDetails.setVisibility(View.GONE);
                }
                if (txtPromoCodeCancel.getVisibility() == View.VISIBLE) {
                    txtPromoCodeCancel.setVisibility(View.GONE);
                }
            }
        });

        // Same reset as leaving booking details, but the booking details screen stays open so
        // another code can be tried.
        txtPromoCodeCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolPromoAccepted = false;
                ValidPromoCode="";
                edPromo.setText("");
                edPromo.setEnabled(true);
                txtApplyPromo.setEnabled(true);
                if (txtPromoCodeStatus.getVisibility() == View.VISIBLE) {
                    txtPromoCodeStatus.setVisibility(View.GONE);
                }
                if (llPromocodeViewDetails.getVisibility() == View.VISIBLE) {
                    llPromocodeViewDetails.setVisibility(View.GONE);
                }
                if (txtPromoCodeCancel.getVisibility() == View.VISIBLE) {
                    txtPromoCodeCancel.setVisibility(View.GONE);
                }
            }
        });

        // Booking details leads to the payment choice. Promo state is kept, so an accepted code
        // travels with the request.
        btnBookingDetailsContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dailogBookingDetails.getVisibility() == View.VISIBLE) {
                    dailogBookingDetails.setVisibility(View.GONE);
                }
                if (dialogSelectPayment.getVisibility() == View.GONE) {
                    dialogSelectPayment.setVisibility(View.VISIBLE);
                }
            }
        });

        // Cancelling while requesting: removeRequestDetailsFirebase clears the driver's trip node
        // at once. afterAcceptRequest detaches the accept listener, hides this screen and cancels
        // the timeout 300 ms later.
        ivCancelRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                afterAcceptRequest();
                removeRequestDetailsFirebase();
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dailogDriverDetails.getVisibility() == View.VISIBLE) {
                    dailogDriverDetails.setVisibility(View.GONE);
                }
            }
        });

        // Fills booking details from the strings onSuccess stored for the tapped provider, then
        // swaps the driver details sheet for the booking details screen.
        btnNextDriverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dailogDriverDetails.getVisibility() == View.VISIBLE) {
                    dailogDriverDetails.setVisibility(View.GONE);
                }
                txtProvidernName.setText(strFname + " " + strLname);
                txtBookingDate.setText(strDate);
                txtBookingTime.setText(strTime);
                txtServiceItemLabel.setText(subCategoryName);
                // Price is shown with the stored currency factor applied by convertCurrencyPrice;
                // for example a factor of 2.5 and a price of "40" show the symbol followed by 100
                // rounded to two places.
                txtServiceItem.setText(strCurrencySymbol + " " + convertCurrencyPrice(subCategoryPrice));
                txtBookingLocatoin.setText(strPickupAddress);
                if (dailogBookingDetails.getVisibility() == View.GONE) {
                    dailogBookingDetails.setVisibility(View.VISIBLE);
                }


            }
        });

        // After an accept, resets the user's accept status to "0" so the value is not read again
        // as an answer, then switches the provider-list frame to OnGoingJobsFragment.
        MainActivity.txtViewOnGoingJobs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (MainActivity.dailogAcceptDriver.getVisibility() == View.VISIBLE) {
                    MainActivity.dailogAcceptDriver.setVisibility(View.GONE);
                }

                removeCustomerAcceptStatus();

                Utils.switchContent(R.id.frame_provider_list, "OnGoingJobsFragment", getActivity(), null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
            }
        });

        // Same as the ongoing-jobs button: reset the accept status and open OnGoingJobsFragment.
        MainActivity.txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (MainActivity.dailogAcceptDriver.getVisibility() == View.VISIBLE) {
                    MainActivity.dailogAcceptDriver.setVisibility(View.GONE);
                }

                removeCustomerAcceptStatus();

                Utils.switchContent(R.id.frame_provider_list, "OnGoingJobsFragment", getActivity(), null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);

            }
        });

        // An empty code is rejected locally; any other text is sent to the server exactly as
        // typed, with no trimming.
        txtApplyPromo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (edPromo.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), R.string.pleas_check_promo_code, Toast.LENGTH_SHORT).show();

                } else {
                    checkPromoRequest(edPromo.getText().toString());
                }
            }
        });

        // Both buttons of the accepted-schedule screen open YourJobsFragment with the same bundle,
        // marking the visit as coming from a scheduled trip.
        txtBookingSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (dialogAcceptSchedule.getVisibility() == View.VISIBLE) {
                    dialogAcceptSchedule.setVisibility(View.GONE);
                }

                Bundle bundle = new Bundle();
                bundle.putString("viascheduletrip", "scheduletrip");
                bundle.putString("from", "trip");
                Utils.switchContent(R.id.frame_provider_list, "YourJobsFragment", getActivity(), bundle, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);

            }
        });

        txtCancelSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (dialogAcceptSchedule.getVisibility() == View.VISIBLE) {
                    dialogAcceptSchedule.setVisibility(View.GONE);
                }

                Bundle bundle = new Bundle();
                bundle.putString("viascheduletrip", "scheduletrip");
                bundle.putString("from", "trip");
                Utils.switchContent(R.id.frame_provider_list, "YourJobsFragment", getActivity(), bundle, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);

            }
        });

        // Going back from payment reopens booking details with its promo state untouched.
        imgbtnBackSelectPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (dialogSelectPayment.getVisibility() == View.VISIBLE) {
                    dialogSelectPayment.setVisibility(View.GONE);
                }
                if (dailogBookingDetails.getVisibility() == View.GONE) {
                    dailogBookingDetails.setVisibility(View.VISIBLE);
                }


            }
        });

        // Turns the card typed into the Stripe widget into a token; nothing is booked until Book
        // Now is pressed.
        btnAddcardPayOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getStripToken();
            }
        });

        // These empty listeners make each overlay's parent clickable, so taps on an open overlay
        // are consumed there and do not reach the list beneath.
        rlParentLytBookingDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        rlParentLytRequesting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


        rlParentLytDriverDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


        rlParentLytAcceptSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


        rlParentLytSelectPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        MainActivity.rlParentLytAcceptDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // selectedId is the checked button's index among the group's children, so the layout order
        // defines the mapping: 0 wallet, 1 card, 2 cash. Any other child placed before them would
        // shift every index.
        rGSelectPayment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

                rbSelectedPaymentId = (RadioButton) dialogSelectPayment.findViewById(checkedId);
                RadioButton radioButton = (RadioButton) rGSelectPayment.findViewById(checkedId);
                selectedId = rGSelectPayment.indexOfChild(radioButton);
                Log.e(TAG, "onCheckedChanged: " + rGSelectPayment.getCheckedRadioButtonId());
                Log.e(TAG, "onCheckedChanged:checkedId " + selectedId);
                if (selectedId == 0) {//wallet
                    llStripeContent.setVisibility(View.GONE);

                } else if (selectedId == 1) {//card
                    // The card entry is shown only while no token exists; after a token, choosing
                    // card needs no more input.
                    if (stripeTokenID == null) {
                        llStripeContent.setVisibility(View.VISIBLE);
                    } else {
                        llStripeContent.setVisibility(View.GONE);
                    }
                } else if (selectedId == 2) {
                    llStripeContent.setVisibility(View.GONE);
                }
            }
        });

        // Checks the chosen payment and its precondition before handing the mode string to
        // callRequestPaymode.
        btnBookNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //requestPayment
                if (rGSelectPayment.getCheckedRadioButtonId() == View.NO_ID) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.toast_pls_select_payment_option), Toast.LENGTH_SHORT).show();
                } else if (selectedId == 0) {//wallet
                    llStripeContent.setVisibility(View.GONE);
                    Log.i(TAG, "onClick: minwallet-->" + strWalletAmtMin);
                    Log.i(TAG, "onClick: walletAmount-->" + walletAmount);
                    Log.i(TAG, "onClick: strPickupLat ---strPickupLng-->" + strPickupLat + "  " + strPickupLng);
                    // Both values must be numeric strings. walletAmount is null until the wallet
                    // listener has delivered the balance, and the user is asked to try again;
                    // strWalletAmtMin is null if it is absent from preferences, and
                    // Double.parseDouble(null) throws. For example, a wallet of "40" against a
                    // minimum of "50" opens the recharge dialog.
                    if (walletAmount == null) {
                        Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
                    } else if (Double.parseDouble(walletAmount) >= Double.parseDouble(strWalletAmtMin)) {
                        callRequestPaymode("wallet");
                    } else {
                        showWalletRechargeAlertDialog(getActivity());
                    }


                } else if (selectedId == 1) {//card

                    // stripeTokenID stays null until getStripToken succeeds.
                    if (stripeTokenID != null) {
                        if (dialogSelectPayment.getVisibility() == View.VISIBLE) {
                            dialogSelectPayment.setVisibility(View.GONE);
                        }
                        callRequestPaymode("card");
                    } else {
                        Toast.makeText(getActivity(), "Please add valid card details or select mywallet option", Toast.LENGTH_SHORT).show();
                    }
                } else if (selectedId == 2) {//cash
                    callRequestPaymode("cash");
                }
            }
        });

    }

    /**
     * Sends the request in the chosen mode ("wallet", "card" or "cash"). A scheduled trip becomes
     * one REST call. An instant trip notifies the driver, writes the request into the driver's
     * trips node, starts the 30-second timeout and listens for the answer.
     */
    private void callRequestPaymode(String paymentType) {
        if (dialogSelectPayment.getVisibility() == View.VISIBLE) {
            dialogSelectPayment.setVisibility(View.GONE);
        }

        // tripType must be non-null; any value other than "scheduletrip" is handled as an instant
        // trip.
        if (tripType.equals("scheduletrip")) {
            removeCustomerAcceptStatus();
            strSpecialIns = txtComment.getText().toString();
            callScheduleRequest(paymentType);
        } else {
            // Push request to the driver, sent alongside the Firebase write; its result only
            // produces a toast for an unexpected message.
            callNotifySend(userId, strDriverId);//pushto driver
            // The accept status is reset to "0" before the listener is attached, so it does not
            // see a "yes" or "1" left from an earlier request; the listener ignores "0".
            removeCustomerAcceptStatus();
            if (dialogRequesting.getVisibility() == View.GONE) {
                dialogRequesting.setVisibility(View.VISIBLE);
            }

            // Each request starts unaccepted; only a "yes" sets this true, which keeps the timeout
            // cleanup from clearing an accepted trip.
            boolStatusAccepted = false;
            countDownTimer.start();
            rippleBackground.startRippleAnimation();

            strSpecialIns = txtComment.getText().toString();
            // Path providers/<driver id>/trips; the provider listeners read trips/service_status
            // from this same node.
            DatabaseReference requestDatabaseReference = FirebaseDatabase.getInstance()
                    .getReference()
                    .child(FIREBASE_PROVIDERS_HEADER)
                    .child(strDriverId)
                    .child(FIREBASE_TRIP_HEADER);

            Map<String, Object> requestDetailsMap = new HashMap<String, Object>();

            requestDetailsMap.put(FIREBASE_SERVICE_STATUS, "1");
            requestDetailsMap.put(FIREBASE_TRIP_CUS_ID, userId);
            // The customer's name is sent as "first:last", taken from the wallet listener or its
            // fallbacks; it holds "null:null" if that listener has not yet delivered.
            requestDetailsMap.put(FIREBASE_TRIP_CUS_NAME, strFNameCustomer + ":" + strLNameCustomer);

            requestDetailsMap.put("user_rating", strRatingCustomer);
            requestDetailsMap.put("user_pickup", strPickupAddress);
            requestDetailsMap.put("user_drop", strDropAddress);

            requestDetailsMap.put("main_service_ar", categoryNameAr);
            requestDetailsMap.put("sub_service_ar", subCategoryNameAr);

            // Service fields are sent as "id:name", for example a sub-category with id 15 becomes
            // "15:" followed by its name.
            requestDetailsMap.put("main_service", categoryId + ":" + categoryName);
            requestDetailsMap.put("sub_service", subCategoryId + ":" + subCategoryName);
            requestDetailsMap.put("pickup_lat", strPickupLat);
            requestDetailsMap.put("pickup_lng", strPickupLng);
            requestDetailsMap.put("drop_lat", strDropLat);
            requestDetailsMap.put("drop_lon", strDropLng);
            requestDetailsMap.put("distance", strDistance);
            requestDetailsMap.put("paymode", paymentType);
            // The Stripe token is written only for card payments.
            if (paymentType.equals("card")) {
                requestDetailsMap.put("stripe_token", stripeTokenID);
            }
            requestDetailsMap.put("card_number", "1234");
            requestDetailsMap.put("special_ins", strSpecialIns);
            if (boolPromoAccepted) {
                requestDetailsMap.put("promocode", ValidPromoCode);
            } else {
                requestDetailsMap.put("promocode", "");
            }
            requestDetailsMap.put("base_fare", subCategoryPrice);
            // updateChildren merges these keys into trips and leaves its other children, such as
            // any booking id, in place.
            requestDatabaseReference.updateChildren(requestDetailsMap);

            // Remembers the payment mode of this instant request in the trip-state file.
            putSpState.putString(Utils.SP_FB_CATEGORY_PAYMODE_TRIPSTATE, paymentType);
            putSpState.apply();

            // Attaches the answer listener only after the write, replacing any listener left from
            // an earlier request.
            getrequestAcceptLisetner();
        }
    }

    /**
     * Writes "0" to users/<id>/trips/<accept status>. The answer listener acts only on "yes" and
     * "1", so "0" means no pending answer.
     */
    public void removeCustomerAcceptStatus() {

        FirebaseDatabase.getInstance()
                .getReference()
                .child(FIREBASE_USER_HEADER)
                .child(userId)
                .child(FIREBASE_TRIP_HEADER)
                .child(FIREBASE_ACCEPT_STATUS).setValue("0");
    }

    /**
     * Non-cancelable alert naming the minimum wallet amount. Its only button leaves this fragment,
     * closes both booking overlays, re-enables MainActivity's frame and opens MyWalletFragment
     * with the current balance.
     */
    private void showWalletRechargeAlertDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);
        String message;
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), getString(R.string.App_Font));
        message = getResources().getString(R.string.toast_recharge_wallet_amount) + " " + strWalletAmtMin;
        SpannableString ss1 = new SpannableString(message);
        BaseActivity.CustomTFSpan textFontSpan = new BaseActivity.CustomTFSpan(tf);
        ss1.setSpan(textFontSpan, 0, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set message

        SpannableString ss2 = new SpannableString(getString(R.string.ok));
        ss2.setSpan(textFontSpan, 0, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setMessage(ss1)
                .setPositiveButton(ss2, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // backButtonFunction removes this fragment before the wallet screen opens,
                        // so the user returns to the screen beneath rather than to this list.
                        backButtonFunction();
                        if (dailogBookingDetails.getVisibility() == View.VISIBLE) {
                            dailogBookingDetails.setVisibility(View.GONE);
                        }
                        if (dialogSelectPayment.getVisibility() == View.VISIBLE) {
                            dialogSelectPayment.setVisibility(View.GONE);
                        }
                        MainActivity.frameClickable(true);

                        Bundle mbundle = new Bundle();
                        // Passes the balance as read, which may be "0" when the user node has no
                        // wallet child.
                        mbundle.putString(B_WALLET_RECHARGE_AMOUNT, walletAmount);
                        mbundle.putString(B_WALLET_PAGE, "wallet");
                        Utils.switchContent(R.id.frame_mainactivity, "MyWalletFragment", Objects.requireNonNull(getActivity()), mbundle, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);

                    }

                }).show();

    }

    /**
     * The root view must be focusable in touch mode and focused to receive key events at all.
     */
    public void onBackButton(final View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    backButtonFunction();
                    return true;
                }
                // Returning true for the back key's down event as well keeps the default back
                // handling from also running; only the up event calls backButtonFunction.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

    }

    /**
     * Sends a scheduled booking as a form to the server. "Request saved successfully." opens the
     * accepted-schedule screen; a 401 refreshes the token and repeats this call with the same
     * payment type.
     */
    private void callScheduleRequest(String paymentType) {
        Log.i(TAG, "callScheduleRequest : customer_lat ---customer_lon-->" + strPickupLat + "  " + strPickupLng);
        // The token is re-read on each call, so a retry after callRefreshToken uses the token just
        // saved through getState.
        userAccessToken = sprefs.getString(SP_USER_ACCESSTOKEN, null);

        HashMap<String, String> scheduleRequest = new HashMap<>();
        scheduleRequest.put("mode", "accept");
        scheduleRequest.put("customer_id", userId);
        scheduleRequest.put("driver_id", strDriverId);
        scheduleRequest.put("request_time", strPickupTime);
        scheduleRequest.put("job_date", strPickupDate);
        scheduleRequest.put("service_id", subCategoryId);
        scheduleRequest.put("category", categoryId);
        scheduleRequest.put("customer_location", strPickupAddress);
        scheduleRequest.put("customer_lat", strPickupLat);
        scheduleRequest.put("customer_lon", strPickupLng);
        scheduleRequest.put("drop_lat", strDropLat);
        scheduleRequest.put("drop_lon", strDropLng);
        scheduleRequest.put("distance", strDistance);
        scheduleRequest.put("drop_location", strDropAddress);
        scheduleRequest.put("special_instruction", strSpecialIns);
        scheduleRequest.put("language", strLanguageShortName);
        scheduleRequest.put("payment_type", paymentType);
        if (paymentType.equals("card")) {
            scheduleRequest.put("stripe_token", stripeTokenID);
        }
        scheduleRequest.put("card_number", "1234");

        if (boolPromoAccepted) {
            scheduleRequest.put("promocode", ValidPromoCode);
        } else {
            scheduleRequest.put("promocode", "");
        }

        Log.e("callScheduleRequest", "~~~~" + scheduleRequest);
        // The token goes in a Bearer header. The progress dialog shown next is hidden on every
        // callback path.
        Call<ScheduleRequestModel> scheduleRequestModelCall = APIClient.getClient().create(APIInterface.class).doScheduleRequesting("Bearer " + userAccessToken, Utils.POST_ACCEPT_CONTENT_TYPE, scheduleRequest);
        BaseActivity.showProgressDialog(getActivity());

        scheduleRequestModelCall.enqueue(new Callback<ScheduleRequestModel>() {
            @Override
            public void onResponse(Call<ScheduleRequestModel> call, Response<ScheduleRequestModel> response) {
                BaseActivity.hideProgressDialog();
                // Only 200 and 201 count as success; the body's message must then match one of the
                // two texts exactly, ignoring case, and any other message produces no visible
                // result.
                if (response.code() == RESPONSECODE_200 || response.code() == RESPONSECODE_201) {
                    BaseActivity.hideProgressDialog();
                    if (response.body().getMessage().equalsIgnoreCase("Request saved successfully.")) {
                        if (dialogAcceptSchedule.getVisibility() == View.GONE) {
                            dialogAcceptSchedule.setVisibility(View.VISIBLE);
                        }
                        // A successful booking clears the promo flag and resets the accept status,
                        // so the next request starts clean.
                        boolPromoAccepted = false;
                        removeCustomerAcceptStatus();
                    } else if (response.body().getMessage().equalsIgnoreCase("Failure")) {
                        BaseActivity.hideProgressDialog();
                        Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();

                    }

                } else if (response.code() == RESPONSECODE_401) {
                    callRefreshToken(paymentType);
                }
            }

            @Override
            public void onFailure(Call<ScheduleRequestModel> call, Throwable t) {
                call.cancel();
                BaseActivity.hideProgressDialog();
                Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks the server whether a code is valid for this user. The message text selects the outcome:
     * valid locks the input and shows the details, while invalid, expired, over-limit and any
     * other message clear the flag and re-enable the input.
     */
    private void checkPromoRequest(String promo_code) {
        userAccessToken = sprefs.getString(SP_USER_ACCESSTOKEN, null);

        HashMap<String, String> promoCode = new HashMap<>();
        promoCode.put("promocode", promo_code);
        promoCode.put("customer_id", userId);

        Log.e("callScheduleRequest", "~~~~" + promoCode);
        Call<CheckPromoModel> checkPromoModelCall = APIClient.getClient().create(APIInterface.class).doCheckPromoCode("Bearer " + userAccessToken, Utils.POST_ACCEPT_CONTENT_TYPE, promoCode);
        BaseActivity.showProgressDialog(getActivity());

        checkPromoModelCall.enqueue(new Callback<CheckPromoModel>() {
            @Override
            public void onResponse(Call<CheckPromoModel> call, Response<CheckPromoModel> response) {
                BaseActivity.hideProgressDialog();
                if (response.code() == RESPONSECODE_200 || response.code() == RESPONSECODE_201) {
                    BaseActivity.hideProgressDialog();
                    // An accepted code is stored with its flag and the input is locked until the
                    // user cancels it or leaves booking details.
                    if (response.body().getMessage().equalsIgnoreCase("Valid Promocode")) {
                        boolPromoAccepted = true;
                        ValidPromoCode = promo_code;
                        edPromo.setEnabled(false);
                        txtApplyPromo.setEnabled(false);
                        Toast.makeText(getActivity(), getResources().getString(R.string.promocode_your_promo_accepted), Toast.LENGTH_SHORT).show();
                        txtPromoCodeStatus.setVisibility(View.VISIBLE);
                        txtPromoCodeStatus.setText(getResources().getString(R.string.promocode_your_promo_accepted));
                        // The details block shows only when the result object exists; each field
                        // falls back to "--" through callTextviews.
                        if (response.body().getResult() != null) {
                            if (!response.body().getResult().equals("null")) {
                                llPromocodeViewDetails.setVisibility(View.VISIBLE);
                                txtPromoCodeCancel.setVisibility(View.VISIBLE);
                                callTextviews(txtPromoCode, response.body().getResult().getCouponCode().toString(), "--");
                                callTextviews(txtPromoCodeDescr, response.body().getResult().getDescription().toString(), "--");
                                // The discount is shown with " %" appended; for example 10 becomes
                                // "10 %".
                                callTextviews(txtPromoCodeDiscount, response.body().getResult().getDiscount().toString() + " %", "--");
                                callTextviews(txtPromoCodeExpDate, response.body().getResult().getExpiryDate().toString(), "--");

                            } else {
                                llPromocodeViewDetails.setVisibility(View.GONE);
                                txtPromoCodeCancel.setVisibility(View.GONE);
                            }

                        } else {
                            llPromocodeViewDetails.setVisibility(View.GONE);
                            txtPromoCodeCancel.setVisibility(View.GONE);
                        }

                    } else if (response.body().getMessage().equalsIgnoreCase("Invalid Promocode.")) {

                        llPromocodeViewDetails.setVisibility(View.GONE);
                        txtPromoCodeCancel.setVisibility(View.GONE);

                        boolPromoAccepted = false;
                        Toast.makeText(getActivity(), getResources().getString(R.string.promocode_your_promo_invalid_try_again), Toast.LENGTH_SHORT).show();
                        edPromo.setEnabled(true);
                        txtPromoCodeStatus.setVisibility(View.VISIBLE);
                        txtPromoCodeStatus.setText(getResources().getString(R.string.promocode_your_promo_invalid_try_again));
                    } else if (response.body().getMessage().equalsIgnoreCase("Expired Promocode.")) {

                        llPromocodeViewDetails.setVisibility(View.GONE);
                        txtPromoCodeCancel.setVisibility(View.GONE);

                        boolPromoAccepted = false;
                        Toast.makeText(getActivity(), getResources().getString(R.string.promocode_your_promo_expired), Toast.LENGTH_SHORT).show();
                        edPromo.setEnabled(true);
                        txtPromoCodeStatus.setVisibility(View.VISIBLE);
                        txtPromoCodeStatus.setText(getResources().getString(R.string.promocode_your_promo_expired));
                    } else if (response.body().getMessage().equalsIgnoreCase("Usage limit exceeded for this Promocode.")) {

                        llPromocodeViewDetails.setVisibility(View.GONE);
                        txtPromoCodeCancel.setVisibility(View.GONE);

                        boolPromoAccepted = false;
                        Toast.makeText(getActivity(), getResources().getString(R.string.promocode_your_promo_usage_limit_exceed), Toast.LENGTH_SHORT).show();
                        txtPromoCodeStatus.setVisibility(View.VISIBLE);
                        txtPromoCodeStatus.setText(getResources().getString(R.string.promocode_your_promo_usage_limit_exceed));
                        edPromo.setEnabled(true);

                    } else {
                        llPromocodeViewDetails.setVisibility(View.GONE);
                        txtPromoCodeCancel.setVisibility(View.GONE);
                        boolPromoAccepted = false;
                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        txtPromoCodeStatus.setVisibility(View.VISIBLE);
                        txtPromoCodeStatus.setText(getResources().getString(R.string.promocode_your_promo_usage_limit_exceed));
                        edPromo.setEnabled(true);
                    }

                } else if (response.code() == RESPONSECODE_401) {
                    callRefreshToken1(promo_code);
                    llPromocodeViewDetails.setVisibility(View.GONE);
                    txtPromoCodeStatus.setVisibility(View.GONE);
                    txtPromoCodeCancel.setVisibility(View.GONE);
                }
            }

            // Writes value, or the placeholder when value is null, the text "null" or empty; for
            // example null, "null" and "" all show "--".
            private void callTextviews(CustomTextView textView, String value, String s) {
                if (value != null) {
                    if (!value.equals("null")) {
                        if (!value.equals("")) {
                            textView.setText(value);
                        } else {
                            textView.setText(s);
                        }

                    } else {
                        textView.setText(s);
                    }
                } else {
                    textView.setText(s);
                }
            }

            @Override
            public void onFailure(Call<CheckPromoModel> call, Throwable t) {
                call.cancel();
                BaseActivity.hideProgressDialog();
                Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
                llPromocodeViewDetails.setVisibility(View.GONE);
                txtPromoCodeStatus.setVisibility(View.GONE);
                txtPromoCodeCancel.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends the user id and current token to the refresh endpoint. A 200 or 201 saves the new
     * token, type and expiry and repeats the scheduled request; a 401 means the session is over
     * and shows the timeout dialog.
     */
    private void callRefreshToken(String paymentType) {


        HashMap<String, String> refreshToken = new HashMap<>();
        refreshToken.put("id", userId);
        refreshToken.put("token", userAccessToken);
        Log.e("Logout~~Refresh~~~", "Refresh~~~" + userId);
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        apiInterface.doGetRefreshToken(Utils.POST_ACCEPT_CONTENT_TYPE, Utils.POST_ACCEPT_CONTENT_TYPE, refreshToken).enqueue(new Callback<RefreshTokenModel>() {
            @Override
            public void onResponse(Call<RefreshTokenModel> call, Response<RefreshTokenModel> response) {
                if (response.code() == RESPONSECODE_200 || response.code() == RESPONSECODE_201) {
                    String access_token = response.body().getAccessToken();
                    String token_type = response.body().getTokenType();
                    String expires_in = String.valueOf(response.body().getExpiresIn());

                    savesharedpreference(access_token, token_type, expires_in);

                    callScheduleRequest(paymentType);

                } else if (response.code() == RESPONSECODE_401) {

                    showTimeOut();
                }
            }

            @Override
            public void onFailure(Call<RefreshTokenModel> call, Throwable t) {
                // A failed refresh call ends here with no retry and no message.
                call.cancel();
            }
        });


    }

    /**
     * Same refresh flow as callRefreshToken, but a successful refresh repeats the promo check with
     * the same code.
     */
    private void callRefreshToken1(String promo_code) {


        HashMap<String, String> refreshToken = new HashMap<>();
        refreshToken.put("id", userId);
        refreshToken.put("token", userAccessToken);
        Log.e("Logout~~Refresh~~~", "Refresh~~~" + userId);
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        apiInterface.doGetRefreshToken(Utils.POST_ACCEPT_CONTENT_TYPE, Utils.POST_ACCEPT_CONTENT_TYPE, refreshToken).enqueue(new Callback<RefreshTokenModel>() {
            @Override
            public void onResponse(Call<RefreshTokenModel> call, Response<RefreshTokenModel> response) {
                if (response.code() == RESPONSECODE_200 || response.code() == RESPONSECODE_201) {
                    String access_token = response.body().getAccessToken();
                    String token_type = response.body().getTokenType();
                    String expires_in = String.valueOf(response.body().getExpiresIn());

                    savesharedpreference(access_token, token_type, expires_in);

                    checkPromoRequest(promo_code);

                } else if (response.code() == RESPONSECODE_401) {

                    showTimeOut();
                }
            }

            @Override
            public void onFailure(Call<RefreshTokenModel> call, Throwable t) {
                call.cancel();
            }
        });


    }

    /**
     * Stores the refreshed token in the main user file. apply updates the in-memory preferences at
     * once, so the retry's sprefs.getString already returns the new token.
     */
    private void savesharedpreference(String access_token, String token_type, String expires_in) {


        getState.putString(SP_USER_ACCESSTOKEN, access_token);
        getState.putString(SP_USER_TOKENTYPE, token_type);
        getState.putString(SP_USER_TOKENEXPTIME, expires_in);
        getState.apply();
    }

    /**
     * Non-cancelable session-timeout dialog; its OK button clears the user file and restarts at
     * HomeActivity.
     */
    public void showTimeOut() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);

        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.App_Font));
        BaseActivity.CustomTFSpan textFontSpan = new BaseActivity.CustomTFSpan(tf);

        SpannableString ss1 = new SpannableString(getString(R.string.timeout_title));
        ss1.setSpan(textFontSpan, 0, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString ss2 = new SpannableString(getString(R.string.your_session_time_out_content));
        ss2.setSpan(textFontSpan, 0, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString ss3 = new SpannableString(getString(R.string.ok));
        ss3.setSpan(textFontSpan, 0, ss3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setMessage(ss2);
        builder.setPositiveButton(ss3, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                clearSPmodePrivate();
            }
        });
        builder.show();

    }

    /**
     * Clears only the main user file (id, token and the rest). The currency and request-state
     * files are kept. The new task with CLEAR_TOP starts HomeActivity, and finish closes this
     * activity.
     */
    private void clearSPmodePrivate() {
        SharedPreferences preferences = getActivity().getSharedPreferences(Utils.MY_PREFS_NAME, getActivity().MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();

        Intent intent = new Intent(getActivity(), HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Detaches the provider listener held in the field, then removes this fragment. onDestroyView
     * then detaches every listener kept in the two maps.
     */
    public void backButtonFunction() {
        if (providerListDatabaseRef != null) {
            providerListDatabaseRef.removeEventListener(providerListValueEventListener);
        }
        removeFragment("ProviderListFragment");
    }

    public void removeFragment(String tagName) {
        // Clears the shared current-tag marker before the fragment leaves.
        Utils.CURRENT_TAG = null;
        FragmentManager manager = getActivity().getSupportFragmentManager();
        // The fragment must have been added with the tag "ProviderListFragment"; otherwise
        // findFragmentByTag returns null and the remove call fails.
        Fragment frag = manager.findFragmentByTag(tagName);
        manager.beginTransaction().remove(frag).commit();
    }

    /**
     * Listens on users/<id>/trips for the driver's answer. "yes" marks the request accepted, reads
     * the booking id and shows the accept variant of MainActivity's dialog; "1" shows the decline
     * variant; other values are ignored.
     */
    private void getrequestAcceptLisetner() {

        // The previous answer listener is removed first, so a second request does not leave two
        // listeners reacting to one answer.
        if (requestAcceptrDatabaseBRef != null) {
            requestAcceptrDatabaseBRef.removeEventListener(requestAccepValueEventListener);
        }
        requestAcceptrDatabaseBRef = FirebaseDatabase.getInstance()
                .getReference()
                .child(FIREBASE_USER_HEADER)
                .child(userId)
                .child(FIREBASE_TRIP_HEADER);
        requestAccepValueEventListener = requestAcceptrDatabaseBRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    // Once the trips node exists, its accept status child must exist too, since
                    // toString is called on its value without a null check.
                    String strAcceptStatus = dataSnapshot.child(FIREBASE_ACCEPT_STATUS).getValue().toString();
                    Log.i(TAG, "onDataChange in getrequestAcceptLisetner: -->" + strAcceptStatus);

                    // Accepting stops the timeout cleanup through the flag, and afterAcceptRequest
                    // detaches this listener 300 ms later; the booking id becomes "null" if the
                    // node has none.
                    if (strAcceptStatus.equals("yes")) {
                        boolStatusAccepted = true;
                        bookingId = String.valueOf(dataSnapshot.child(Utils.FIREBASE_BOOKING_ID).getValue());
                        afterAcceptRequest();
                        if (MainActivity.dailogAcceptDriver.getVisibility() == View.GONE) {
                            MainActivity.dailogAcceptDriver.setVisibility(View.VISIBLE);
                        }
                        MainActivity.txtHeaderDialogAcceptDriver.setVisibility(View.VISIBLE);
                        MainActivity.txtDescriptionDialogAcceptDriver.setVisibility(View.VISIBLE);
                        MainActivity.rlSuccess.setVisibility(View.VISIBLE);

                        MainActivity.txtHeaderDialogDeclineDriver.setVisibility(View.GONE);
                        MainActivity.txtDescriptionDialogDeclineDriver.setVisibility(View.GONE);
                        MainActivity.rlSuccess1.setVisibility(View.GONE);

                        MainActivity.txtViewOnGoingJobs.setVisibility(View.VISIBLE);
                        MainActivity.txtCancel.setVisibility(View.GONE);

                    } else if (strAcceptStatus.equals("1")) {

                        // A decline keeps boolStatusAccepted false, as each request starts it,
                        // so the timeout cleanup in countdownIntailze still runs.
                        boolStatusAccepted = false;
                        if (MainActivity.dailogAcceptDriver.getVisibility() == View.GONE) {
                            MainActivity.dailogAcceptDriver.setVisibility(View.VISIBLE);
                        }

                        MainActivity.txtHeaderDialogAcceptDriver.setVisibility(View.GONE);
                        MainActivity.txtDescriptionDialogAcceptDriver.setVisibility(View.GONE);
                        MainActivity.rlSuccess.setVisibility(View.GONE);

                        MainActivity.txtHeaderDialogDeclineDriver.setVisibility(View.VISIBLE);
                        MainActivity.txtDescriptionDialogDeclineDriver.setVisibility(View.VISIBLE);
                        MainActivity.rlSuccess1.setVisibility(View.VISIBLE);

                        MainActivity.txtViewOnGoingJobs1.setVisibility(View.GONE);
                        MainActivity.txtCancel1.setVisibility(View.VISIBLE);

                        // The decline dialog's cancel button is wired on each decline. It tears
                        // the request down, closes the dialog and both provider overlays, and
                        // resets the accept status to "0".
                        MainActivity.txtCancel1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                afterAcceptRequest();

                                if (MainActivity.dailogAcceptDriver.getVisibility() == View.VISIBLE) {
                                    MainActivity.dailogAcceptDriver.setVisibility(View.GONE);
                                }
                                if (dailogBookingDetails.getVisibility() == View.VISIBLE) {
                                    dailogBookingDetails.setVisibility(View.GONE);
                                }
                                if (dailogDriverDetails.getVisibility() == View.VISIBLE) {
                                    dailogDriverDetails.setVisibility(View.GONE);
                                }

                                removeCustomerAcceptStatus();
                            }
                        });

                        Toast.makeText(getActivity(), R.string.provider_decline, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e(TAG, "onCancelled: ~~~~" + databaseError.toString());
            }
        });
    }

    /**
     * Starts the provider search for the current trip type. A scheduled trip follows a fixed list
     * of drivers; any other type runs a radius query around the pickup point.
     */
    private void getAllDriversFirebase() {

        if (tripType.equals("scheduletrip")) {
            availableScheduleTripDriver = spAcceptDetails.getString(Utils.B_SCH_TRIP_DRIVERID, null);

            // The stored list is comma-separated driver ids, so it must be present. For example
            // "12,7" starts listeners for "12" and "7". Every part must be an integer text,
            // because " 7" with a space or an empty part makes Integer.parseInt throw.
            String[] valuesStore = availableScheduleTripDriver.split(",");
            int[] intValuesStore = new int[valuesStore.length];

            for (int i = 0; i < valuesStore.length; i++) {
                intValuesStore[i] = Integer.parseInt(valuesStore[i]);
                // Parsing and reprinting normalises ids; for example "007" is looked up as "7".
                collectDriversScheduleTrip(String.valueOf(intValuesStore[i]));
            }

        } else {
            // Centre is the pickup point, or (0, 0) when none is stored.
            CallGeofireAndGeoQuery(new LatLng(currentLatLng.latitude, currentLatLng.longitude));
        }

    }





    /**
     * Follows one entered key's providers node. A row is kept only while status is "1",
     * trips/service_status is "0", "8" or "9", and the comma-separated category list contains the
     * booked sub-category id. Each change replaces the key's row, re-sorts by distance and
     * refreshes the list.
     */
    private void collectDrivers(String key, GeoLocation location) {

        Log.i(TAG, "collectDrivers: values-->~~~" + key);
        Log.i(TAG, "collectDrivers: sub Categoryid-->" + subCategoryId);
        // The field is overwritten for each key, so it always names the most recently entered key;
        // the map at the end keeps the listener of every key.
        providerListDatabaseRef = FirebaseDatabase.getInstance()
                .getReference()
                .child(FIREBASE_PROVIDERS_HEADER)
                .child(key);
        providerListValueEventListener = providerListDatabaseRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (dataSnapshot.getValue() != null) {

                    // The status child must exist, since toString is called on its value; a status
                    // other than "1" leaves any existing row of this key in place.
                    if (dataSnapshot.child("status").getValue().toString().equals("1")) {
                        Object tripsObj = dataSnapshot.child("trips").child("service_status").getValue();
                        Log.i(TAG, "onDataChange: service_status" + tripsObj.toString());
                        if (tripsObj.toString().equals("0") || tripsObj.toString().equals("8") || tripsObj.toString().equals("9")) {
                            // The old row goes before the checks, so an update that still matches
                            // re-adds the row and one that no longer matches leaves it out.
                            checkAndDeleteMatchingIds(key);

                            Object categoryObj = dataSnapshot.child("category").getValue();
                            Log.i(TAG, "onDataChange: categoryObj" + categoryObj.toString());
                            // Category ids are parsed into ints; for example "3,15" gives [3, 15].
                            // An empty part leaves a 0 in its slot, so "3,,15" gives [3, 0, 15].
                            // subCategoryId must be an integer text for the check below.
                            String[] valuesStore = String.valueOf(categoryObj.toString()).split(",");
                            if (!valuesStore.equals("")) {
                                int[] intValuesStore = new int[valuesStore.length];

                                for (int i = 0; i < valuesStore.length; i++) {
                                    if (!valuesStore[i].equals("")) {
                                        intValuesStore[i] = Integer.parseInt(valuesStore[i]);
                                    } else {
                                        Log.d(TAG, "onDataChange: ~~~~Error occur~");
                                    }
                                }
                                if (contains(intValuesStore, Integer.parseInt(subCategoryId))) {
                                    ProviderListData providerList = new ProviderListData();
                                    System.out.println("Entry of getvalue" + dataSnapshot.getKey() + "````" + dataSnapshot.child("trips"));
                                    System.out.println("Entry of getvalue" + dataSnapshot.child("trips"));
                                    providerList.setId(String.valueOf(dataSnapshot.getKey()));
                                    providerList.setFname(String.valueOf(dataSnapshot.child("fname").getValue()));
                                    providerList.setLname(String.valueOf(dataSnapshot.child("lname").getValue()));
                                    providerList.setPropic(String.valueOf(dataSnapshot.child("pro_pic").getValue()));
                                    providerList.setEmail(String.valueOf(dataSnapshot.child("email").getValue()));
                                    providerList.setMobile(String.valueOf(dataSnapshot.child("mobile").getValue()));
                                    providerList.setStatus(String.valueOf(dataSnapshot.child("status").getValue()));
                                    providerList.setRating(String.valueOf(dataSnapshot.child("rating").getValue()));
                                    providerList.setServiceDes(String.valueOf(dataSnapshot.child("service_desc").getValue()));
                                    providerList.setCurrentDate(todayDate);
                                    providerList.setCurrentTime(todayTime);
                                    // Distance is the great-circle distance from pickup to the
                                    // key's position at entry, rounded to whole kilometres; for
                                    // example 4.6 km shows as "5 KM". onKeyMoved does not update
                                    // it.
                                    if (currentLatLng.latitude != 0) {
                                        double distanceLoad = DistanceCalculator.greatCircleInKilometers(currentLatLng.latitude, currentLatLng.longitude, location.latitude, location.longitude);
                                        long rounded = Math.round(distanceLoad);
                                        String setDistance = String.valueOf(rounded);
                                        providerList.setMiles(setDistance + " KM");
                                    } else {
                                        providerList.setMiles("did not calculate miles");
                                    }
                                    providerListData.add(providerList);
                                    Log.i(TAG, "onDataChange: in the providerListData-->" + providerListData.size());
                                    if (providerListData.size() == 0) {
                                        rvProviderList.setVisibility(View.GONE);
                                        llNoProvider.setVisibility(View.VISIBLE);
                                    }

                                    Log.i(TAG, "collectDrivers: providerListData.size()-->" + providerListData.size());
                                    if (providerListData.size() > 0) {
                                        //sort based on miles
                                        Collections.sort(providerListData, new Comparator<ProviderListData>() {
                                            @Override
                                            public int compare(ProviderListData s1, ProviderListData s2) {

                                                return Double.compare(km(s1.getMiles()), km(s2.getMiles()));
                                            }
                                        });
                                        rvProviderList.setVisibility(View.VISIBLE);
                                        llNoProvider.setVisibility(View.GONE);
                                        providerListAdapter.notifyDataSetChanged();
                                    } else {
                                        Log.i(TAG, "collectDrivers: no data");
                                    }
                                }
                            } else {
                                Toast.makeText(activity, "Checking near provider available..", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A provider with another service status loses its row.
                            checkAndDeleteMatchingIds(key);
                        }
                    }
                }
                // Runs after every change, including ignored ones, so the list and no-provider
                // views always match the current row count.
                if (providerListData.size() == 0) {
                    rvProviderList.setVisibility(View.GONE);
                    llNoProvider.setVisibility(View.VISIBLE);
                }

                Log.i(TAG, "collectDrivers: providerListData.size()-->" + providerListData.size());
                if (providerListData.size() > 0) {
                    rvProviderList.setVisibility(View.VISIBLE);
                    llNoProvider.setVisibility(View.GONE);
                    providerListAdapter.notifyDataSetChanged();
                } else {
                    Log.i(TAG, "collectDrivers: no data");
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.i(TAG, "onCancelled databaseError: -->" + databaseError);
            }
        });
        // The listener is stored under its key. If the key already had one, from a refresh or a
        // re-entry, that older listener is detached from the same node through
        // providerListDatabaseRef, which still names this key here.
        ValueEventListener previous = providerListeners.put(key, providerListValueEventListener);
        if (previous != null) {
            providerListDatabaseRef.removeEventListener(previous);
        }
    }

    /**
     * Follows one scheduled driver's providers node with no status or category filter. Any change
     * that has trips/service_status starts a location listener, which builds the row.
     */
    private void collectDriversScheduleTrip(String key) {
        if (providerListData != null) {
            // The shared list is cleared on every call. getAllDriversFirebase calls this once per
            // id before any callback has run, so only rows added by later callbacks remain.
            providerListData.clear();
        }
        Log.i(TAG, "collectDrivers: sub Categoryid-->" + subCategoryId);
        Log.i(TAG, "collectDrivers: sub avialableDriver-->" + key);
        providerListDatabaseRef = FirebaseDatabase.getInstance()
                .getReference()
                .child(FIREBASE_PROVIDERS_HEADER)
                .child(key);
        providerListValueEventListener = providerListDatabaseRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (dataSnapshot.getValue() != null) {
                    if (dataSnapshot.child("trips").child("service_status").getValue() != null) {
                        Object tripsObj = dataSnapshot.child("trips").child("service_status").getValue();
                        Log.i(TAG, "onDataChange: service_status" + tripsObj.toString());

                        // The driver's row is removed at once, and the location callback adds it
                        // back with fresh details.
                        checkAndDeleteMatchingIds(key);

                        Object categoryObj = dataSnapshot.child("category").getValue();
                        Log.i(TAG, "onDataChange: categoryObj" + categoryObj.toString());

                        callDriverLocationScheduleTrip(dataSnapshot, key);

                    }
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.i(TAG, "onCancelled databaseError: -->" + databaseError);
            }
        });
        ValueEventListener previous = providerListeners.put(key, providerListValueEventListener);
        if (previous != null) {
            providerListDatabaseRef.removeEventListener(previous);
        }
    }

    /**
     * Reads the scheduled driver's position from drivers_location/<key>/l and rebuilds the row
     * from the captured provider snapshot each time that position changes.
     */
    private void callDriverLocationScheduleTrip(DataSnapshot dataSnapshot_, String key) {

        Log.i(TAG, "collectDrivers: callDriverLocationScheduleTrip-->" + key);

        providerLocationListDatabaseRef = FirebaseDatabase.getInstance()
                .getReference()
                .child("drivers_location")
                .child(key);

        providerLocationListValueEventListener = providerLocationListDatabaseRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // GeoFire stores l as [latitude, longitude]. The text "[12.9, 77.5]" splits into
                // "[12.9" and " 77.5]". Stripping the brackets leaves values that
                // Double.parseDouble reads, because it ignores the leading space.
                if (dataSnapshot.child("l").getValue() != null) {
                    String valuesStore = Objects.requireNonNull(dataSnapshot.child("l").getValue()).toString();
                    System.out.println("Status==>" + valuesStore);

                    String[] valuesStore1 = String.valueOf(valuesStore.toString()).split(",");
                    System.out.println("length of the latlong==>" + valuesStore1.length);
                    String strlatLocation = valuesStore1[0];
                    String strlngLocation = valuesStore1[1];
                    String strlatLocation1 = strlatLocation.replaceAll("\\[", "");
                    String strlngLocation1 = strlngLocation.replaceAll("\\]", "");
                    double latitude = Double.parseDouble(strlatLocation1);
                    double longitude = Double.parseDouble(strlngLocation1);

                    driverCurrentLatLng = new LatLng(latitude, longitude);
                    callAddDetailsProviderList(dataSnapshot_, driverCurrentLatLng);

                } else {
                    // A missing or unreadable location still adds the row, with (0, 0), so the
                    // driver appears with a "null" distance.
                    driverCurrentLatLng = new LatLng(0, 0);
                    callAddDetailsProviderList(dataSnapshot_, driverCurrentLatLng);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.i(TAG, "onCancelled databaseError: -->" + databaseError);
                driverCurrentLatLng = new LatLng(0, 0);
                callAddDetailsProviderList(dataSnapshot_, driverCurrentLatLng);
            }
        });
        // Every provider snapshot change calls this again. Replacing the key's entry detaches the
        // previous location listener, so only one per driver stays active.
        ValueEventListener previous = providerLocationListeners.put(key, providerLocationListValueEventListener);
        if (previous != null) {
            providerLocationListDatabaseRef.removeEventListener(previous);
        }
    }

    /**
     * Replaces the driver's row (each location change calls this again), re-sorts by distance
     * and refreshes the adapter.
     */
    private void callAddDetailsProviderList(DataSnapshot dataSnapshot, LatLng driverCurrentLatLng) {

        checkAndDeleteMatchingIds(String.valueOf(dataSnapshot.getKey()));
        ProviderListData providerList = new ProviderListData();
        System.out.println("Entry of getvalue" + dataSnapshot.getKey() + "````" + dataSnapshot.child("trips"));
        System.out.println("Entry of getvalue" + dataSnapshot.child("trips"));
        providerList.setId(String.valueOf(dataSnapshot.getKey()));
        providerList.setFname(String.valueOf(dataSnapshot.child("fname").getValue()));
        providerList.setLname(String.valueOf(dataSnapshot.child("lname").getValue()));
        providerList.setPropic(String.valueOf(dataSnapshot.child("pro_pic").getValue()));
        providerList.setEmail(String.valueOf(dataSnapshot.child("email").getValue()));
        providerList.setMobile(String.valueOf(dataSnapshot.child("mobile").getValue()));
        providerList.setStatus(String.valueOf(dataSnapshot.child("status").getValue()));
        providerList.setRating(String.valueOf(dataSnapshot.child("rating").getValue()));
        providerList.setServiceDes(String.valueOf(dataSnapshot.child("service_desc").getValue()));
        providerList.setCurrentDate(todayDate);
        providerList.setCurrentTime(todayTime);
        // A driver at latitude 0 gets "null" and a pickup at latitude 0 gets the other
        // placeholder; both sort after every real distance.
        if (driverCurrentLatLng.latitude != 0) {
            if (currentLatLng.latitude != 0) {
                double distanceLoad = DistanceCalculator.greatCircleInKilometers(currentLatLng.latitude, currentLatLng.longitude, driverCurrentLatLng.latitude, driverCurrentLatLng.longitude);
                long rounded = Math.round(distanceLoad);
                String setDistance = String.valueOf(rounded);
                providerList.setMiles(setDistance + " KM");
            } else {
                providerList.setMiles("did not calculate miles");
            }
        } else {
            if (currentLatLng.latitude != 0) {
                providerList.setMiles("null");
            } else {
                providerList.setMiles("null");
            }
        }

        providerListData.add(providerList);
        Log.i(TAG, "onDataChange: in the providerListData-->" + providerListData.size());
        if (providerListData.size() == 0) {
            rvProviderList.setVisibility(View.GONE);
            llNoProvider.setVisibility(View.VISIBLE);
        }

        Log.i(TAG, "collectDrivers: providerListData.size()-->" + providerListData.size());
        if (providerListData.size() > 0) {
            //sort based on miles
            Collections.sort(providerListData, new Comparator<ProviderListData>() {
                @Override
                public int compare(ProviderListData s1, ProviderListData s2) {

                    return Double.compare(km(s1.getMiles()), km(s2.getMiles()));
                }
            });
            rvProviderList.setVisibility(View.VISIBLE);
            llNoProvider.setVisibility(View.GONE);
            providerListAdapter.notifyDataSetChanged();
        } else {
            Log.i(TAG, "collectDrivers: no data");
        }

        // The visibility pass is repeated after the add; it leaves the same result as the pass
        // above.
        if (providerListData.size() == 0) {
            rvProviderList.setVisibility(View.GONE);
            llNoProvider.setVisibility(View.VISIBLE);
        }

        Log.i(TAG, "collectDrivers: providerListData.size()-->" + providerListData.size());
        if (providerListData.size() > 0) {
            rvProviderList.setVisibility(View.VISIBLE);
            llNoProvider.setVisibility(View.GONE);
            providerListAdapter.notifyDataSetChanged();
        } else {
            Log.i(TAG, "collectDrivers: no data");
        }
    }

    /**
     * True when s reads as a float; for example "4.5" is true and "null" is false. A null argument
     * would throw a NullPointerException instead of returning false.
     */
    boolean isFloat(String s) {
        try {
            Float.parseFloat(s);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    /**
     * Builds the row for one key from a map of all drivers, with "null" as distance, then updates
     * the list views.
     */
    private void collectDriversScheduleTrip1(Map<String, Object> allDriver, String key) {

        Log.i(TAG, "collectDrivers: sub Categoryid-->" + subCategoryId);
        Log.i(TAG, "collectDrivers: sub avialableDriver-->" + key);
        Map<String, Object> yourMap = allDriver;
        if (yourMap != null) {
            for (Map.Entry<String, Object> entry : yourMap.entrySet()) {
                // Every entry's value is cast to Map before its key is compared, so a value of
                // another type in any entry throws a ClassCastException.
                Map single_user = (Map) entry.getValue();
                if (entry.getKey().equals(key)) {
                    Log.i(TAG, "inside the loop: key values-->" + key);

                    ProviderListData providerList = new ProviderListData();

                    System.out.println("Entry of getvalue" + entry.getKey() + "````" + single_user.get("strFname"));
                    providerList.setId(String.valueOf(entry.getKey()));
                    providerList.setFname(String.valueOf(single_user.get("fname")));
                    providerList.setLname(String.valueOf(single_user.get("lname")));
                    providerList.setPropic(String.valueOf(single_user.get("pro_pic")));
                    providerList.setEmail(String.valueOf(single_user.get("email")));
                    providerList.setMobile(String.valueOf(single_user.get("mobile")));
                    providerList.setStatus(String.valueOf(single_user.get("status")));
                    providerList.setRating(String.valueOf(single_user.get("rating")));
                    providerList.setServiceDes(String.valueOf(single_user.get("service_desc")));
                    providerList.setCurrentDate(todayDate);
                    providerList.setCurrentTime(todayTime);
                    if (currentLatLng.latitude != 0) {
                        providerList.setMiles("null");

                    } else {
                        providerList.setMiles("null");
                    }
                    providerListData.add(providerList);
                }
            }
        }

        if (providerListData.size() == 0) {
            rvProviderList.setVisibility(View.GONE);
            llNoProvider.setVisibility(View.VISIBLE);
        }

        Log.i(TAG, "collectDrivers: providerListData.size()-->" + providerListData.size());
        if (providerListData.size() > 0) {
            rvProviderList.setVisibility(View.VISIBLE);
            llNoProvider.setVisibility(View.GONE);
            providerListAdapter.notifyDataSetChanged();
        } else {
            Log.i(TAG, "collectDrivers: no data");
        }
    }

    /**
     * Today's date as day/month/four-digit year, in the device's default time zone.
     */
    public String getCurrentDate() {
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        return df.format(new Date());
    }

    /**
     * Current time as 24-hour hours:minutes:seconds; for example a quarter past two in the
     * afternoon gives "14:15:00".
     */
    public String getCurrentTime() {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        return df.format(new Date());
    }

    /**
     * The number of a miles text such as "10 KM", so that "4 KM" sorts before "10 KM"; a text
     * without a distance ("null", "did not calculate miles") sorts last.
     */
    private static double km(String miles) {
        try {
            return Double.parseDouble(miles.replace(" KM", ""));
        } catch (NumberFormatException e) {
            return Double.MAX_VALUE;
        }
    }

    /**
     * Linear search; an empty array returns false.
     */
    public static boolean contains(final int[] array, final int key) {
        for (final int i : array) {
            if (key == i) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hides the soft keyboard only when some view in the activity has focus; otherwise there is no
     * window token to pass.
     */
    public void hideKeyBoard() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }



    /**
     * Starts a GeoFire query on "drivers_location" around the given point, after stopping the
     * previous one (a refresh). Entries and exits are delivered to this fragment's
     * GeoQueryEventListener methods.
     */
    public void CallGeofireAndGeoQuery(LatLng currentLatLng) {
        if (geoQuery != null) {
            geoQuery.removeAllListeners();
        }
        setGeofire(new GeoFire(FirebaseDatabase.getInstance().getReference().child("drivers_location")));
        // Radius is Distance kilometres, for example 5 when no limit is stored.
        geoQuery = getGeofire().queryAtLocation(new GeoLocation(currentLatLng.latitude, currentLatLng.longitude), Distance);
        geoQuery.addGeoQueryEventListener(this);
    }

    public GeoFire getGeofire() {
        return geoFire;
    }

    public void setGeofire(GeoFire geofire) {
        this.geoFire = geofire;
    }

    @Override
    public void onKeyEntered(String key, GeoLocation location) {
        Log.i(TAG, "onKeyEntered: " + key);
        rvProviderList.setVisibility(View.VISIBLE);
        llNoProvider.setVisibility(View.GONE);
        // Only exceptions thrown while attaching the listener are caught here; the listener's own
        // callbacks run later, outside this try.
        try{
            collectDrivers(key, location);
        }catch (Exception e){
            Log.i(TAG, "onKeyEntered: exception-->"+e);
        }


    }

    @Override
    public void onKeyExited(String key) {
        Log.i(TAG, "onKeyExited: " + key);
        if (providerListeners.containsKey(key)) {
            FirebaseDatabase.getInstance().getReference().child(FIREBASE_PROVIDERS_HEADER).child(key).removeEventListener(providerListeners.remove(key));
        }
        checkAndDeleteMatchingIds(key);
        if (providerListData.size() == 0) {
            rvProviderList.setVisibility(View.GONE);
            llNoProvider.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onKeyMoved(String key, GeoLocation location) {
        Log.i(TAG, "onKeyMoved: " + key);
    }

    @Override
    public void onGeoQueryReady() {
        Log.i(TAG, "onGeoQueryReady: ");
    }

    @Override
    public void onGeoQueryError(DatabaseError error) {
        Log.i(TAG, "onGeoQueryError: ");
    }


    /**
     * Removes the rows whose id equals key, refreshing the adapter after each removal; a key with
     * no row changes nothing.
     */
    public void checkAndDeleteMatchingIds(String key) {
        Log.i(TAG, "checkAndDeleteMatchingIds: " + key + "~~~" + providerListData.size());
        for (int i = 0; i < providerListData.size(); i++) {
            Log.i(TAG, "checkAndDeleteMatchingIds: for id-->" + providerListData.get(i).getId() + "~~~~" + key);
            if (providerListData.get(i).getId().equals(key)) {
                Log.i(TAG, "checkAndDeleteMatchingIds: checkids-> " + providerListData.get(i).getId() + "~~~~" + i);
                removePart(i);
            }
        }
    }

    /**
     * number must be a valid index into providerListData.
     */
    public void removePart(int number) {
        providerListData.remove(number);
        providerListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(HashMap<String, Object> providerDetails) {

        Log.i(TAG, "onSuccess: success details-->" + providerDetails.get("strFname"));
        Log.i(TAG, "onSuccess: pro_pic details-->" + providerDetails.get("pro_pic"));

        // String.valueOf turns a missing entry into the text "null", so these fields are never
        // null; for example an absent "rating" becomes "null".
        strDriverId = String.valueOf(providerDetails.get("id"));
        strFname = String.valueOf(providerDetails.get("fname"));
        strLname = String.valueOf(providerDetails.get("lname"));
        strDate = String.valueOf(providerDetails.get("date"));
        strTime = String.valueOf(providerDetails.get("time"));
        strMiles = String.valueOf(providerDetails.get("miles"));
        strProPic = String.valueOf(providerDetails.get("pro_pic"));
        strServiceDes = String.valueOf(providerDetails.get("service_desc"));
        strRating = String.valueOf(providerDetails.get("rating"));

        String strClick = String.valueOf(providerDetails.get("click"));


        txtProviderName.setText(strFname + " " + strLname);
        // String.valueOf of a missing rating gives "null", which shows as no stars.
        rbProviderRating.setRating(isFloat(strRating) ? Float.parseFloat(strRating) : 0);
        // A miles text such as "5 KM" is shown as it is; the "null" placeholder becomes "0.0 KM".
        if (strMiles != null) {
            if (!strMiles.equals("null")) {
                txtMiles.setText(strMiles); // getting km
            } else {
                txtMiles.setText("0.0 KM");
            }
        } else {
            txtMiles.setText("0.0 KM");
        }

        if (strServiceDes != null) {
            if (strServiceDes.equals("null")) {
                txtDescription.setText("");
            } else {
                txtDescription.setText(strServiceDes);
            }

        }

        System.out.println("strProPic==>>" + BASE_URL + strProPic);
        // An empty picture path keeps the current image and only applies the circular,
        // primary-coloured border; otherwise the picture is loaded from BASE_URL followed by the
        // path.
        if (strProPic.isEmpty()) {
            int loaderColor = getActivity().getResources().getColor(R.color.colorPrimary);
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
            roundingParams.setBorder(loaderColor, 1.0f);
            roundingParams.setRoundAsCircle(true);
            imgProviderProfile.getHierarchy().
                    setRoundingParams(roundingParams);
        } else if (strProPic != null) {
            imgProviderProfile.setImageURI(BASE_URL + strProPic);
            int loaderColor = getActivity().getResources().getColor(R.color.colorPrimary);
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
            roundingParams.setBorder(loaderColor, 1.0f);
            roundingParams.setRoundAsCircle(true);
            imgProviderProfile.getHierarchy().
                    setRoundingParams(roundingParams);
        } else {
            int loaderColor = getActivity().getResources().getColor(R.color.colorPrimary);
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
            roundingParams.setBorder(loaderColor, 1.0f);
            roundingParams.setRoundAsCircle(true);
            imgProviderProfile.getHierarchy().
                    setRoundingParams(roundingParams);
        }


        // "booknow" and "profileimage" skip the details sheet and go straight to booking details.
        // "moreinfo" opens the provider details sheet, whose Next button reaches the same booking
        // screen.
        if (strClick.equals("booknow") || strClick.equals("profileimage")) {
            txtProvidernName.setText(strFname + " " + strLname);
            txtBookingDate.setText(strDate);
            txtBookingTime.setText(strTime);
            txtServiceItemLabel.setText(subCategoryName);
            txtServiceItem.setText(strCurrencySymbol + " " + convertCurrencyPrice(subCategoryPrice));
            txtBookingLocatoin.setText(strPickupAddress);
            if (dailogBookingDetails.getVisibility() == View.GONE) {
                dailogBookingDetails.setVisibility(View.VISIBLE);
            }
        } else if (strClick.equals("moreinfo")) {
            if (dailogDriverDetails.getVisibility() == View.GONE) {
                dailogDriverDetails.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Ends a pending instant request on the chosen driver's trips node. service_status is set to
     * "0", one of the values collectDrivers accepts, and the request fields are deleted by writing
     * null through updateChildren.
     */
    public void removeRequestDetailsFirebase() {
        DatabaseReference requestDatabaseReference = FirebaseDatabase.getInstance()
                .getReference().
                        child("providers").
                        child(strDriverId).
                        child("trips");
        requestDatabaseReference.child(FIREBASE_SERVICE_STATUS).setValue("0");
        Map<String, Object> requestDetailsMap = new HashMap<String, Object>();
        requestDetailsMap.put(FIREBASE_TRIP_CUS_ID, null);
        requestDetailsMap.put(FIREBASE_TRIP_CUS_NAME, null);

        requestDetailsMap.put("user_rating", null);
        requestDetailsMap.put("user_pickup", null);
        requestDetailsMap.put("user_drop", null);
        requestDetailsMap.put("main_service_ar", null);
        requestDetailsMap.put("sub_service_ar", null);
        requestDetailsMap.put("main_service", null);
        requestDetailsMap.put("sub_service", null);

        requestDetailsMap.put("pickup_lat", null);
        requestDetailsMap.put("pickup_lng", null);
        requestDetailsMap.put("paymode", null);
        requestDetailsMap.put("special_ins", null);
        requestDetailsMap.put("promocode", null);
        requestDetailsMap.put("base_fare", null);
        // A null value in updateChildren deletes that child. The null completion listener means
        // the write's outcome is not observed.
        requestDatabaseReference.updateChildren(requestDetailsMap, null);
    }

    /**
     * Builds, without starting, the request timeout: 30 seconds, then a further 300 ms timer whose
     * finish clears the driver's trip node if no "yes" arrived. It then hides the requesting
     * screen, detaches the latest provider listener and shows a timeout toast.
     */
    public void countdownIntailze() {
        countDownTimer = new CountDownTimer(counts * 1000, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                // The cleanup runs inside try, so a failure such as a detached activity is printed
                // instead of crashing.
                new CountDownTimer(300, 100) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        try {
                            Log.i("Inside timer count", "finish");

                            // The driver's trip node is cleared only while boolStatusAccepted is
                            // false: each request starts it false, and only a "yes" sets it true.
                            if (!boolStatusAccepted) {
                                removeRequestDetailsFirebase();
                            }
                            if (dialogRequesting.getVisibility() == View.VISIBLE) {
                                dialogRequesting.setVisibility(View.GONE);
                            }
                            // The outer timer has already finished here, so this cancel has no
                            // effect on it.
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            if (providerListDatabaseRef != null) {
                                providerListDatabaseRef.removeEventListener(providerListValueEventListener);
                            }
                            Toast.makeText(getActivity(), R.string.request_time_out, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        };
    }

    /**
     * Common teardown for an accept, a decline's cancel and a manual cancel, run 300 ms later. It
     * removes the answer listener, hides the requesting screen, cancels the 30-second timeout so
     * it cannot fire, and detaches the latest provider listener.
     */
    private void afterAcceptRequest() {


        new CountDownTimer(300, 100) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                try {
                    Log.i("Inside timer count", "finish");
                    if (requestAcceptrDatabaseBRef != null) {
                        requestAcceptrDatabaseBRef.removeEventListener(requestAccepValueEventListener);
                    }
                    if (dialogRequesting.getVisibility() == View.VISIBLE) {
                        dialogRequesting.setVisibility(View.GONE);
                    }
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    if (providerListDatabaseRef != null) {
                        providerListDatabaseRef.removeEventListener(providerListValueEventListener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Keeps walletAmount, strRatingCustomer and the customer's first and last names in step with
     * users/<id>. It copies the balance into the main user file on every change and replaces any
     * listener attached before.
     */
    private void getCustomerWalletAmount() {

        if (customerWalletDatabaseBRef != null) {
            customerWalletDatabaseBRef.removeEventListener(customerWalletValueEventListener);
        }

        customerWalletDatabaseBRef = FirebaseDatabase.getInstance()
                .getReference()
                .child(FIREBASE_USER_HEADER)
                .child(userId);

        customerWalletValueEventListener = customerWalletDatabaseBRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    // A missing wallet or rating counts as "0", so the wallet check compares "0"
                    // against the minimum rather than failing.
                    Object wallet = dataSnapshot.child("wallet").getValue();
                    if (wallet != null) {
                        walletAmount = wallet.toString();
                    } else {
                        walletAmount = "0";
                    }
                    Object totalRating = dataSnapshot.child("rating").getValue();
                    if (totalRating != null) {
                        strRatingCustomer = totalRating.toString();
                    } else {
                        strRatingCustomer = "0";
                    }

                    // Names fall back to the stored profile names and then to fixed defaults when
                    // the node has none or the stored text is "null".
                    Object firstname = dataSnapshot.child("fname").getValue();
                    if (firstname != null) {
                        strFNameCustomer = firstname.toString();
                    } else {
                        strFNameCustomer = sprefs.getString(Utils.SP_USER_FNAME, null);
                        if (strFNameCustomer == null || strFNameCustomer.equals("null")) {
                            strFNameCustomer = "AutoClinic247";
                        }
                    }
                    Object lastname = dataSnapshot.child("lname").getValue();
                    if (lastname != null) {
                        strLNameCustomer = lastname.toString();
                    } else {
                        strLNameCustomer = sprefs.getString(Utils.SP_USER_LNAME, null);
                        if (strLNameCustomer == null || strLNameCustomer.equals("null")) {
                            strLNameCustomer = "User";
                        }
                    }
                    Log.i(TAG, "onDataChange in walletAmount: -->" + walletAmount);
                    getState.putString(Utils.SP_USER_WALLET_AMT, walletAmount);
                    getState.apply();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e(TAG, "onCancelled: ~~~~~~" + databaseError.toString());
            }
        });

    }

    /**
     * Turns the card in the Stripe widget into a token kept in stripeTokenID. The widget returns
     * null for incomplete or invalid input, which is reported without a network call.
     */
    private void getStripToken() {
        BaseActivity.showProgressDialog(getActivity());
        System.out.println("Stripe Key inside payment" + stripeKey);
        cardToSave = creditCardModuleStripe.getCard();

        if (cardToSave == null) {
            BaseActivity.hideProgressDialog();
            Toast.makeText(getActivity(), "Invalid Card Details", Toast.LENGTH_SHORT).show();
        } else {
            new Stripe(Objects.requireNonNull(getActivity())).createToken(
                    cardToSave, stripeKey,
                    new TokenCallback() {
                        @Override
                        public void onSuccess(Token token) {
                            // Later card requests, scheduled or instant, send this token id; a new
                            // card replaces it.
                            stripeTokenID = token.getId();
                            Log.e("TokenID==>", token.getId());

                            Toast.makeText(getActivity(), "Your card has accepted", Toast.LENGTH_SHORT).show();
                            BaseActivity.hideProgressDialog();
                        }

                        public void onError(Exception error) {
                            Log.d("Stripe error", error.getLocalizedMessage());
                            BaseActivity.hideProgressDialog();

                            Toast.makeText(getActivity(), R.string.error_stripe_try_again_later, Toast.LENGTH_LONG).show();
                        }
                    }
            );
        }
    }

    /**
     * Shows a long top snackbar over the activity content: red for "warning", grey for any other
     * type, with white bold text in the app font.
     */
    private void showSnackbar(String message, String type) {

        TSnackbar snackbar = TSnackbar.make(getActivity().findViewById(android.R.id.content), message, TSnackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.RED);
        View snackbarView = snackbar.getView();
        snackbar.getView().getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
        snackbar.setMaxWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        if (type.equalsIgnoreCase("warning")) {
            snackbarView.setBackgroundColor(Color.RED);
        } else {
            snackbarView.setBackgroundColor(Color.GRAY);
        }
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.App_Font));
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(tf, Typeface.BOLD);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(p);
        // The text gets a 100-pixel top margin on Android 6.0 and later and 50 pixels before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            params.setMargins(0, 100, 0, 0);
        } else {
            params.setMargins(0, 50, 0, 0);
        }
        textView.setLayoutParams(params);

        snackbar.show();
    }

    /**
     * Multiplies a price text by the stored currency factor and rounds to two places with
     * DecimalUtils.round. For example a factor "2.5" and price "40" give 100. The factor defaults
     * to "1". pricevalue must be a number text, because Double.parseDouble throws on null or other
     * text.
     */
    public String convertCurrencyPrice(String pricevalue) {
        double convertedPrice = 0;
        String commValuePref = getspCurrency.getString(Utils.SP_CURRENCY_COMMON_VALUES, "1");
        double commValue = Double.parseDouble(commValuePref);
        convertedPrice = commValue * Double.parseDouble(pricevalue);
        return String.valueOf(DecimalUtils.round(convertedPrice, 2));
    }

    /**
     * Attaches a listener on users/<id>, replacing the one it attached before; each change reads
     * the balance_amount child.
     */
    private void getuserWalletAmount() {

        if (userWalletDatabaseBRef != null) {
            userWalletDatabaseBRef.removeEventListener(userWalletValueEventListener);
        }

        userWalletDatabaseBRef = FirebaseDatabase.getInstance()
                .getReference()
                .child(FIREBASE_USER_HEADER)
                .child(userId);

        userWalletValueEventListener = userWalletDatabaseBRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    dataSnapshot.child("balance_amount").getValue();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                System.out.println("~~~~~~~~~" + databaseError.toString());
            }
        });
    }

    /**
     * Pager adapter for the banner slides. setItems swaps the whole list and notifies the pager.
     * Each slide view comes from item_slider_image_main, whose root must be a RelativeLayout
     * because isViewFromObject and destroyItem cast to it.
     */
    private static class AdapterImageSlider extends PagerAdapter {

        private OnItemClickListener onItemClickListener;

        public void setOnItemClickListener(OnItemClickListener item) {
            this.onItemClickListener = item;
        }

        private Activity act;
        private List<Image> items;

        /**
         * Keeps the given list object itself, not a copy.
         */
        private AdapterImageSlider(Activity activity, List<Image> items) {
            this.act = activity;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public Image getItem(int pos) {
            return items.get(pos);
        }

        public void setItems(List<Image> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object is the inflated view itself, so identity comparison matches a page
            // to its view.
            return view == ((RelativeLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            final Image o = items.get(position);
            LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.item_slider_image_main, container, false);

            SimpleDraweeView image = (SimpleDraweeView) v.findViewById(R.id.image);
            CustomTextView title = (CustomTextView) v.findViewById(R.id.title);
            CustomTextView brief = (CustomTextView) v.findViewById(R.id.brief);

            title.setText(o.name);
            brief.setText(o.caption);
            // Image address is Utils.BASE_URL_BANNER_IMAGE followed by the slide's image path.
            Uri uri = Uri.parse(Utils.BASE_URL_BANNER_IMAGE + o.image);
            Log.i("ddd", "instantiateItem: int the list--->" + o.image);
            image.setImageURI(uri);

            // Add image into container
            ((ViewPager) container).addView(v);

            return v;
        }

        private interface OnItemClickListener {
            void onItemClick(View view, Image obj);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            ((ViewPager) container).removeView((RelativeLayout) object);


        }

    }

    /**
     * Fetches banners for a mode with the stored Bearer token. A non-empty list builds the slider.
     * An empty list, a message other than "Success" or a non-2xx code falls back through
     * callFailureBanner, and a network failure shows the empty announcement view directly.
     */
    private void callSlideBannerImage(String mode) {
        userAccessToken = sprefs.getString(SP_USER_ACCESSTOKEN, null);

        HashMap<String, String> bannerImage = new HashMap<>();
        bannerImage.put("mode", mode);

        Log.i("callSlideBannerImage", "~~~~" + bannerImage);
        Call<BannerModel> objectCall = APIClient.getClient().create(APIInterface.class).doSlideBannerImages("Bearer " + userAccessToken, bannerImage);

        objectCall.enqueue(new Callback<BannerModel>() {
            @Override
            public void onResponse(Call<BannerModel> call, Response<BannerModel> response) {
                // Both 200 and 201 count as success; the message must then equal "Success"
                // exactly, case included.
                if ((response.code() == RESPONSECODE_200 || response.code() == RESPONSECODE_201)) {
                    if (response.body().getMessage().equals("Success")) {
                        Log.e("sdfs", "" + response.code());
                        BannerModel postResponse = response.body();
                        bannerData = response.body().getData();
                        Log.i("sfsdf", "onResponse: callBannerList-->" + bannerData.size());


                        if (bannerData != null) {
                            if (!(bannerData.size() == 0)) {
                                try {
                                    // A failure while building the slider is only logged, leaving
                                    // whatever views were visible before.
                                    initComponent();
                                } catch (Exception e) {
                                    Log.i("sdff", "onResponse: exception--->" + e);
                                }

                            } else {
                                callFailureBanner(mode);
                            }
                        } else {
                            callFailureBanner(mode);
                        }
                    } else {
                        callFailureBanner(mode);
                    }
                } else {
                    callFailureBanner(mode);
                }
            }

            @Override
            public void onFailure(Call<BannerModel> call, Throwable t) {
                Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
                viewImageSlider.setVisibility(View.GONE);
                rlEmptyviewAnnouncement.setVisibility(View.VISIBLE);
            }
        });

    }

    // Retries with the "all" banner set before showing the empty view
    private void callFailureBanner(String mode) {
        // At most two requests are made: for example "8" with no banners tries "all", and "all"
        // with none shows the empty view.
        if (!mode.equals("all")) {
            callSlideBannerImage("all");
        } else {
            viewImageSlider.setVisibility(View.GONE);
            rlEmptyviewAnnouncement.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns bannerData into slides, attaches the adapter, draws the dots, listens for page changes
     * and starts auto-sliding. The empty announcement view is then swapped for the slider.
     */
    private void initComponent() {


        List<Image> items = new ArrayList<>();
        Log.i(TAG, "initComponent: " + bannerData.size());
        for (int i = 0; i < bannerData.size(); i++) {
            Image obj = new Image();
            obj.image = bannerData.get(i).getImages();
            obj.name = bannerData.get(i).getTitle();
            obj.caption = bannerData.get(i).getDescription();
            items.add(obj);
        }
        adapterImageSlider.setItems(items);
        viewPager.setAdapter(adapterImageSlider);

        // The first page is selected at start, so dot 0 is drawn filled.
        addBottomDots(layout_dots, adapterImageSlider.getCount(), 0);

        // To add the bottom dots for sliding images
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // All dots are redrawn on each page change, so exactly the selected position is
                // filled.
                addBottomDots(layout_dots, adapterImageSlider.getCount(), position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The slide count is fixed for this slider run; a new banner list needs another
        // initComponent.
        startAutoSlider(adapterImageSlider.getCount());

        rlEmptyviewAnnouncement.setVisibility(View.GONE);
        viewImageSlider.setVisibility(View.VISIBLE);

    }

    /**
     * Rebuilds size dots, each 15 by 15 pixels with 10-pixel margins, and fills the one at
     * current. current must be below size when size is positive, and any exception is logged
     * rather than thrown.
     */
    private void addBottomDots(LinearLayout layout_dots, int size, int current) {

        try {

            ImageView[] dots = new ImageView[size];

            layout_dots.removeAllViews();
            for (int i = 0; i < dots.length; i++) {
                dots[i] = new ImageView(getActivity());

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        new ViewGroup.LayoutParams(15, 15));
                params.setMargins(10, 10, 10, 10);
                params.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                dots[i].setLayoutParams(params);
                dots[i].setImageResource(R.drawable.shape_circle_outline_slider_image);
                layout_dots.addView(dots[i]);
            }

            // With no slides there is no dot to fill.
            if (dots.length > 0) {
                dots[current].setImageResource(R.drawable.shape_circle_slider_image);
            }
        } catch (Exception e) {
            Log.i(TAG, "addBottomDots: crash in addbottom -- >" + e.toString());
        }
    }

    /**
     * Advances the pager every 5000 ms, wrapping to the first page. With 3 slides, page 2 is
     * followed by page 0. The runnable re-posts itself through the field until onDestroyView or
     * onDestroy removes it.
     */
    private void startAutoSlider(final int count) {
        Log.i(TAG, "startAutoSlider: runnable--->" + runnable);
        runnable = new Runnable() {
            @Override
            public void run() {
                int pos = viewPager.getCurrentItem();
                pos = pos + 1;
                // count must be the adapter's size at start; 0 makes every step land on page 0.
                if (pos >= count) pos = 0;
                viewPager.setCurrentItem(pos);
                handler.postDelayed(runnable, 5000);  // time in milliseconds
            }
        };
        handler.postDelayed(runnable, 5000);
    }

    /**
     * Pull-to-refresh stops its spinner at once, clears the rows and reruns both the provider
     * search and the banner request.
     */
    @Override
    public void onRefresh() {
        swipeRefresh.setRefreshing(false);
        if (providerListData != null) {
            providerListData.clear();
        }
        getAllDriversFirebase();
        callSlideBannerImage("8");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume: ~~~~~~~~~~~~~~~~");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "onPause: ~~~~~~~~~~~~~~");

    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "onStop: ~~~~~~~~~~~~~~~~");

    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "onStart: ~~~~~~~~~~~~~~~~~~~~");

    }

    @Override
    public void onDestroy() {
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        super.onDestroy();
        Log.e(TAG, "onDestroy: ~~~~~~~~~~~~~~~~~~~");
    }

    @Override
    public void onDestroyView() {
        // The slide step touches viewPager, so it is stopped before the view is destroyed.
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        // The search, the provider, location and wallet listeners end with the view.
        if (geoQuery != null) {
            geoQuery.removeAllListeners();
        }
        // Each listener is detached from the same node it was added to, rebuilt here from its key,
        // and the map is then emptied.
        for (Map.Entry<String, ValueEventListener> entry : providerListeners.entrySet()) {
            FirebaseDatabase.getInstance().getReference().child(FIREBASE_PROVIDERS_HEADER).child(entry.getKey()).removeEventListener(entry.getValue());
        }
        providerListeners.clear();
        for (Map.Entry<String, ValueEventListener> entry : providerLocationListeners.entrySet()) {
            FirebaseDatabase.getInstance().getReference().child("drivers_location").child(entry.getKey()).removeEventListener(entry.getValue());
        }
        providerLocationListeners.clear();
        // The wallet listener is the only single-field listener detached here.
        if (customerWalletDatabaseBRef != null) {
            customerWalletDatabaseBRef.removeEventListener(customerWalletValueEventListener);
        }
        super.onDestroyView();
        Log.e(TAG, "onDestroyView: ~~~~~~~~~~~~~~~~~~~~~~~~~~");
    }

    /**
     * Asks the server to push the request to the chosen driver in the customer's language. Only a
     * 200 or 201 whose message differs from "notification send successfully" (ignoring case) is
     * shown, as a toast of that message.
     */
    private void callNotifySend(String customer_id, String driver_id) {
        HashMap<String, String> pushDetails = new HashMap<>();
        pushDetails.put("customer_id", customer_id);
        pushDetails.put("driver_id", driver_id);
        pushDetails.put("mode", "accept");
        pushDetails.put("language", strLanguageShortName);

        Log.i("callForgotPasswordDetail~~", "~~~~" + pushDetails);
        // The first argument is passed as an empty string, and no progress dialog is opened for
        // this call.
        Call<PushModel> objectCall = APIClient.getClient().create(APIInterface.class).doNotifySend("", pushDetails);

        objectCall.enqueue(new Callback<PushModel>() {
            @Override
            public void onResponse(Call<PushModel> call, Response<PushModel> response) {
                BaseActivity.hideProgressDialog();
                Log.i(TAG, "onResponse: resonse code--> " + response.code());
                if ((response.code() == RESPONSECODE_200 || response.code() == RESPONSECODE_201)) {
                    BaseActivity.hideProgressDialog();
                    if (!response.body().getMessage().equalsIgnoreCase("notification send successfully")) {
                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onFailure(Call<PushModel> call, Throwable t) {
                BaseActivity.hideProgressDialog();
                call.cancel();
            }
        });
    }


}
