/*
 * Shows the services under one category, whose id, name and type arrive in the arguments, as a
 * two-column grid loaded from the server, with a banner slider above it. The user picks one
 * service and then books now or later. onCreateView reads the user, request-state and currency
 * preferences, starts the banner request, wires the views and fetches the grid. A tap copies the
 * chosen item into request-state preferences for the next screens. A grid response with an unknown
 * message, or a 401, leads to a token refresh and one reload, tracked by refreshRetried. A Handler
 * task advances the slider every five seconds until the view is destroyed.
 */
package com.AC247.user.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.AC247.user.Activities.BaseActivity;
import com.AC247.user.Activities.HomeActivity;
import com.AC247.user.Adapters.MapCategorySubAdapter;
import com.AC247.user.CustomViews.CustomButton;
import com.AC247.user.CustomViews.CustomTextView;
import com.AC247.user.Helpers.DecimalUtils;
import com.AC247.user.Helpers.RecyclerViewsTools.RecyclerTouchListener;
import com.AC247.user.Helpers.Retrofit.APIClient;
import com.AC247.user.Helpers.Retrofit.APIInterface;
import com.AC247.user.Helpers.Utils;
import com.AC247.user.Models.Banner.BannerData;
import com.AC247.user.Models.Banner.BannerModel;
import com.AC247.user.Models.CategorySubModel;
import com.AC247.user.Models.RefreshTokenModel;
import com.AC247.user.Models.VehicleSubCategoryData;
import com.AC247.user.Models.VehicleSubCategoryModel;
import com.AC247.user.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnRefreshListener so a swipe-down reloads both the service list and the banners.
 */
public class SubCategoryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "SubCategoryFragment";
    private View view;
    private ImageButton imgbtnBack;
    private ImageView ivRefresh;
    private CustomButton btnBookNow;
    private CustomButton btnBookLater;
    private CustomTextView txtTitle;
    /**
     * Fields of the service the user last tapped in the grid; they stay null until a tap, and a
     * null getSubcatName is what stops both booking buttons from moving on.
     */
    private String getSubcatName, getSubcatPrice, getSubcatId, getSubcatMainId;
    /**
     * userId is read once in onCreateView, while userAccessToken is read again before each request
     * so a token saved by savesharedpreference is the one sent.
     */
    private String userId, userAccessToken;
    private SharedPreferences spCommon;
    SharedPreferences sprefs;
    SharedPreferences.Editor putSpState;

    /**
     * Banner Image
     */
    private View viewImageSlider;
    private ViewPager viewPager;
    private LinearLayout layout_dots;
    private RelativeLayout rlEmptyviewAnnouncement;
    private RelativeLayout rlFareEstAmount;
    private RelativeLayout rlLevelEstAmount;
    private CustomTextView tvEstFareAmtLabel;
    private CustomTextView tvEstFareAmt;
    private CustomTextView tvEstDistanceCal;
    private CustomTextView tvEstDistance;
    private CustomTextView tvEstLevelAmtLabel;
    private CustomTextView tvEstlevelAmt;
    private CustomTextView tvEstBaseFareAmt;
    private CustomTextView tvEstPricePerKmAmt;
    private CustomTextView tvBasefareMainlevelCat;
    private CustomTextView tvBasefareMainlevelCatLabel;
    private CustomTextView tvBasefareSublevelCat;
    private CustomTextView tvBasefareSublevelCatLabel;
    /**
     * Starts out empty in initView; initComponent fills it with slides once banner data arrives.
     */
    private AdapterImageSlider adapterImageSlider;
    /**
     * Holds the slider task that is currently posted, so it can be removed before a new one starts
     * and when the view or fragment is destroyed.
     */
    private Runnable runnable = null;
    /**
     * A Handler made with no argument posts to the looper of the thread that builds the fragment,
     * so the slider task runs there and may touch the ViewPager.
     */
    private Handler handler = new Handler();
    /**
     * Replaced by the server's list on each banner response with message "Success"; initComponent
     * reads it to build the slides.
     */
    private List<BannerData> bannerData = new ArrayList<BannerData>();
    private CustomTextView tvVisitFare;
    private CustomTextView tvVisitFareLevel;
    private TableRow trVisitFare;
    private TableRow trVisitFareLevel;

    /**
     * Sub-category list
     **/
    private RecyclerView rvSubCategory;
    private RadioGroup rgCategory;
    private RecyclerView.LayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefresh;
    private String categoryId;
    private String categoryName;
    private String categoryType;
    /**
     * The adapter is built over this list, and each fetch clears and refills it in place before
     * notifyDataSetChanged, so the grid always reflects the last response.
     */
    private ArrayList<CategorySubModel> categoryModelArray;
    /**
     * The item from the last grid tap; its fields are copied into the getSubcat fields and into
     * request-state preferences.
     */
    private CategorySubModel listFeed;
    private MapCategorySubAdapter mapCategorySubAdapter;
    private View progresView;
    private RelativeLayout rlEmptyView;
    private SharedPreferences.Editor getUpdateProfile, getRequestState;
    private SharedPreferences spRequest;
    /**
     * strDistance, levelType and levelAmount come from request-state preferences in onCreateView;
     * callEstFare parses strDistance and levelAmount as numbers and compares levelType with "1".
     */
    private String strDistance;
    private String levelType;
    private String levelAmount;
    private SharedPreferences getspCommonState;
    private String strLanguage;
    private String strLanguageShortName;
    private String strCurrency;
    private String strCurrencySymbol;
    private View parent_view;
    /**
     * Set just before the reload that follows a token refresh, and cleared when a list loads.
     * While it is set, an unknown message on a 200 or 201 is shown as a toast instead of starting
     * another refresh.
     */
    private boolean refreshRetried;
    /*
     * Grid Functionality
     **/
    private int numberOfColumns = 2;

    /**
     * The framework re-creates fragments through this constructor, so all inputs arrive through
     * getArguments in onCreate.
     */
    public SubCategoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments the category id, name and type stay null; the title is then left as
        // the layout has it, and the list request sends a null id.
        if (getArguments() != null) {
            categoryId = getArguments().getString(Utils.B_CATEGORY_ID);
            categoryName = getArguments().getString(Utils.B_CATEGORY_NAME);
            categoryType = getArguments().getString(Utils.B_CATEGORY_TYPE);
        }
    }

    /**
     * Reads the stored state first, since the list request needs the language and token read here.
     * It then starts the banner load, wires the views through initView and hooks the back key onto
     * the root view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_sub_category, container, false);
        // Three preference files are used: MY_PREFS_NAME for the user id and token,
        // MY_PREFS_REQUEST_STATE for the booking being built, and PREFS_NAME_CURRENCY for language
        // and currency. The two editors created here are reused by every later write.
        getUpdateProfile = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        getRequestState = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_REQUEST_STATE, Context.MODE_PRIVATE).edit();
        getspCommonState = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.PREFS_NAME_CURRENCY, Context.MODE_PRIVATE);
        spRequest = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_REQUEST_STATE, Context.MODE_PRIVATE);
        spCommon = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE);
        userId = spCommon.getString(Utils.SP_USERID, null);
        userAccessToken = spCommon.getString(Utils.SP_USER_ACCESSTOKEN, null);
        strDistance = spRequest.getString(Utils.B_DISTANCE, null);
        levelType = spRequest.getString(Utils.B_CATEGORY_LEVEL_TYPE, null);
        levelAmount = spRequest.getString(Utils.B_CATEGORY_LEVEL_AMOUNT, null);
        strLanguage = getspCommonState.getString(Utils.SP_LANGUAGE, null);
        strLanguageShortName = getspCommonState.getString(Utils.SP_LANGUAGE_SHORT_NAME, null);
        strCurrency = getspCommonState.getString(Utils.SP_CURRENCY, null);
        strCurrencySymbol = getspCommonState.getString(Utils.SP_CURRENCY_SYMBOL, null);
        // With no stored short language name, "en" is sent as the language of the service list
        // request.
        if(strLanguageShortName==null)
        {
            strLanguageShortName="en";
        }

        Log.e("SubCategoryFragment~~~", categoryId + "~~" + categoryName + "~~~" + categoryType + "~~~" + levelType + "~~~" + levelAmount);
        Log.e("strDistance~~SubCategoryFragment~~", "" + strDistance);
        Log.e("userId~~SubCategoryFragment~~", userId);
        // The banners are first asked for with mode "7"; callFailureBanner falls back to mode
        // "all" if that gives nothing usable.
        callSlideBannerImage("7");


        initView(view);
        onBackButton(view);
        return view;
    }

    /**
     * Finds the views, builds an empty slider adapter and wires all click handlers, then loads the
     * list when a network is up. Offline, it shows ivRefresh so the user can retry by hand.
     */
    void initView(View view) {

        imgbtnBack = (ImageButton) view.findViewById(R.id.imgbtn_back);
        btnBookNow = (CustomButton) view.findViewById(R.id.btn_booknow);
        btnBookLater = (CustomButton) view.findViewById(R.id.btn_booklater);
        rgCategory = (RadioGroup) view.findViewById(R.id.rg_selcet_category);
        rvSubCategory = (RecyclerView) view.findViewById(R.id.rcv_sub_category);
        rvSubCategory.setVisibility(View.VISIBLE);
        layout_dots = (LinearLayout) view.findViewById(R.id.layout_dots);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        // Left-to-right keeps the slider order fixed regardless of the locale's direction.
        viewPager.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        rlEmptyviewAnnouncement = (RelativeLayout) view.findViewById(R.id.rl_emptyview_announcement);
        viewImageSlider = view.findViewById(R.id.view_image_slider);
        txtTitle = view.findViewById(R.id.textView);
        ivRefresh = view.findViewById(R.id.iv_menu_refresh);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout_sub_category);
        swipeRefresh.setOnRefreshListener(this);
        /** Est Fare**/
        rlFareEstAmount = view.findViewById(R.id.rl_fare_est_amount);
        tvEstFareAmtLabel = view.findViewById(R.id.tv_est_fare_label);
        tvEstFareAmt = view.findViewById(R.id.tv_fare_amount);
        rlLevelEstAmount = view.findViewById(R.id.rl_level_est_amount);
        tvEstLevelAmtLabel = view.findViewById(R.id.tv_est_level_label);
        tvEstlevelAmt = view.findViewById(R.id.tv_level_amount);
        tvEstBaseFareAmt = view.findViewById(R.id.tv_est_fare_base_fare_label);
        tvEstPricePerKmAmt = view.findViewById(R.id.tv_est_fare_price_per_km_label);
        tvEstDistance = view.findViewById(R.id.tv_est_fare_distance_label);
        tvEstDistanceCal = view.findViewById(R.id.tv_est_fare_distance_cal_label);
        tvBasefareMainlevelCat = view.findViewById(R.id.tv_basefare_main_level_amount);
        tvBasefareSublevelCat = view.findViewById(R.id.tv_basefare_sub_level_amount);
        tvBasefareMainlevelCatLabel = view.findViewById(R.id.tv_basefare_main_level_label);
        tvBasefareSublevelCatLabel = view.findViewById(R.id.tv_basefare_sub_level_label);
        tvVisitFare = view.findViewById(R.id.tv_est_fare_visit_fare_label);
        tvVisitFareLevel = view.findViewById(R.id.tv_visitfare_sub_level_amount);
        trVisitFare = view.findViewById(R.id.tr_visit_fare);
        trVisitFareLevel = view.findViewById(R.id.tr_visit_fare_level);
        Log.i(TAG, "onCreateView: viewpager rotation--->"+viewPager.getRotationY());
        // An empty list lets the slider adapter exist before any banner data; initComponent swaps
        // in the real items.
        adapterImageSlider = new AdapterImageSlider(getActivity(), new ArrayList<Image>());
        layoutManager = new LinearLayoutManager(getActivity());
        if (categoryName != null) {
            txtTitle.setText(categoryName);
        }
        // Must run before the first fetch: it creates categoryModelArray and
        // mapCategorySubAdapter, which the fetch's response fills and redraws.
        onClick();
        if (isOnline()) {
            getOnlineSubCategoryInfo();
        } else
            ivRefresh.setVisibility(View.VISIBLE);

    }

    /**
     * Returns true only when an active network exists and reports it is connected. A null
     * NetworkInfo, as when no network is active, gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = Objects.requireNonNull(cm).getActiveNetworkInfo();
        boolean isOnline = false;
        if (netInfo != null && netInfo.isConnected()) {
            isOnline = true;
        }
        Log.i("TAG", "isOnline: " + isOnline);
        return isOnline;
    }

    /**
     * Wires the back and retry buttons, both booking buttons and the grid taps. It also creates
     * the list and adapter shared with getOnlineSubCategoryInfo and sets a two-column grid.
     */
    private void onClick() {

        imgbtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backButtonFunction();
            }
        });
        // Retry reloads only the service list; the banners reload through onRefresh.
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOnlineSubCategoryInfo();
            }
        });
        btnBookNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getSubcatName is set only by a grid tap, so without a tap a toast asks the user
                // to pick a service. Otherwise request type "normaltrip" goes both into the bundle
                // and into request-state preferences as B_TRIP_TYPE, where later screens can read
                // it.
                if (getSubcatName != null) {
                    btnBookNow.setBackground(getResources().getDrawable(R.drawable.bg_rect_filled_booknowlater_select_cp));
                    btnBookNow.setTextColor(getResources().getColor(R.color.black));
                    Bundle bundle = new Bundle();
                    bundle.putString(Utils.B_CATEGORY_ID, getSubcatId);
                    bundle.putString(Utils.B_CATEGORY_NAME, getSubcatName);
                    bundle.putString(Utils.B_REQUEST_TYPE, "normaltrip");
                    getRequestState.putString(Utils.B_TRIP_TYPE, "normaltrip");
                    getRequestState.apply();
                    // Replaces the content of frame_sub_category with ProviderListFragment,
                    // passing the chosen service's id and name.
                    Utils.switchContent(R.id.frame_sub_category, "ProviderListFragment", Objects.requireNonNull(getActivity()), bundle, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
                } else {
                    Toast.makeText(getActivity(), R.string.toast_select_service, Toast.LENGTH_SHORT).show();
                    btnBookNow.setBackground(getResources().getDrawable(R.drawable.bg_rect_filled_booknowlater_unselect));
                    btnBookNow.setTextColor(getResources().getColor(R.color.black));
                }
            }
        });

        btnBookLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same check as book now, but the request is marked "scheduletrip" and
                // ScheduleTripFragment opens with the chosen service.
                if (getSubcatName != null) {
                    btnBookLater.setBackground(getResources().getDrawable(R.drawable.bg_rect_filled_booknowlater_select_cp));
                    btnBookLater.setTextColor(getResources().getColor(R.color.black));
                    Bundle bundle = new Bundle();
                    bundle.putString(Utils.B_CATEGORY_ID, getSubcatId);
                    bundle.putString(Utils.B_CATEGORY_NAME, getSubcatName);
                    bundle.putString(Utils.B_REQUEST_TYPE, "scheduletrip");
                    getRequestState.putString(Utils.B_TRIP_TYPE, "scheduletrip");
                    getRequestState.apply();
                    Utils.switchContent(R.id.frame_sub_category, "ScheduleTripFragment", Objects.requireNonNull(getActivity()), bundle, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
                } else {
                    Toast.makeText(getActivity(), R.string.toast_select_service, Toast.LENGTH_SHORT).show();
                    btnBookLater.setBackground(getResources().getDrawable(R.drawable.bg_rect_filled_booknowlater_unselect));
                    btnBookLater.setTextColor(getResources().getColor(R.color.black));
                }
            }
        });

        /**
         * Sub-category list
         * Adapter and grid setup
         */
        categoryModelArray = new ArrayList<>();
        mapCategorySubAdapter = new MapCategorySubAdapter(categoryModelArray, getActivity());
        // The second setLayoutManager replaces the first, so the grid uses numberOfColumns, which
        // is 2, columns.
        rvSubCategory.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvSubCategory.setLayoutManager(new GridLayoutManager(getActivity(), numberOfColumns));
        rvSubCategory.setAdapter(mapCategorySubAdapter);
        // RecyclerTouchListener reports taps with their adapter position; both swipe callbacks are
        // left empty, so swipes do nothing.
        rvSubCategory.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), rvSubCategory, new RecyclerTouchListener.OnTouchActionListener() {
            @Override
            public void onClick(View view, int position) {
                Log.i("rvSubCategory", "onClick: rvSubCategory-> ");
                // NO_POSITION is skipped so a tap that lands while the layout is changing does not
                // index the list.
                if (position != RecyclerView.NO_POSITION) {
                    // Copies the tapped item into the fields the booking buttons check, then marks
                    // it selected in the adapter. Its id, English and Arabic names and base fare
                    // are saved to request state; apply() writes to disk in the background but
                    // updates memory at once.
                    listFeed = categoryModelArray.get(position);
                    getSubcatName = listFeed.getSubCategoryName();
                    getSubcatId = listFeed.getSubCategoryId();
                    getSubcatMainId = listFeed.getSubMainCategoryId();
                    getSubcatPrice = listFeed.getSubCategoryBasefare();
                    Log.e("Category_getCategoryName~~", getSubcatName);
                    Log.e("Category_getId~~", getSubcatId);
                    Log.e("Category_getMainId~~", getSubcatMainId);
                    mapCategorySubAdapter.selected(position);
                    getRequestState.putString(Utils.B_SUB_CATEGORY_ID, listFeed.getSubCategoryId());
                    getRequestState.putString(Utils.B_SUB_CATEGORY_NAME, listFeed.getSubCategoryEnName());
                    getRequestState.putString(Utils.B_SUB_CATEGORY_NAME_AR, listFeed.getSubCategoryArName());
                    getRequestState.putString(Utils.B_SUB_CATEGORY_PRICE, listFeed.getSubCategoryBasefare());
                    getRequestState.apply();
                    btnBookNow.setBackground(getResources().getDrawable(R.drawable.bg_rect_filled_booknowlater_select_cp));
                    btnBookLater.setBackground(getResources().getDrawable(R.drawable.bg_rect_filled_booknowlater_select_cp));
                    btnBookNow.setTextColor(getResources().getColor(R.color.black));
                    btnBookLater.setTextColor(getResources().getColor(R.color.black));
                }

            }

            @Override
            public void onLeftSwipe(View view, int position) {
            }

            @Override
            public void onRightSwipe(View view, int position) {
            }
        }));


    }

    /**
     * Fills the two fare panels from one service's prices, which arrive as numeric strings and are
     * parsed with Double.parseDouble. The level panel depends on levelType, the distance panel on
     * categoryType. The estimate stored as B_TOTAL_EST_AMT is either the distance total or "0".
     */
    private void callEstFare(String subCategoryBaseFare, String subCategoryPricePerKm,
                             String subCategoryName, String subCategoryVistiPrice) {
        // Level pricing multiplies the category's level amount by the service's base fare and adds
        // the visit fare. For example, levelAmount "2", base fare "50" and visit fare "10" give
        // 2*50+10 = 110.
        if (levelType.equals("1")) {
            rlLevelEstAmount.setVisibility(View.VISIBLE);
            // df2 only formats the log line; the text shown goes through convertCurrencyPrice,
            // which applies the currency factor and rounds to two places.
            DecimalFormat df2 = new DecimalFormat("##.##");
            double df22 = Double.parseDouble(levelAmount) * Double.parseDouble(subCategoryBaseFare) + Double.parseDouble(subCategoryVistiPrice);
            Log.e("fare~~", "callEstFare: " + df2.format(df22));
            /* Basefare*/
            tvBasefareMainlevelCatLabel.setText(getResources().getString(R.string.base_fare) + "(" + categoryName + ")");
            tvBasefareSublevelCatLabel.setText(getResources().getString(R.string.base_fare) + "(" + subCategoryName + ")");
            tvBasefareMainlevelCat.setText(strCurrencySymbol + convertCurrencyPrice(levelAmount));
            tvBasefareSublevelCat.setText(strCurrencySymbol + convertCurrencyPrice(subCategoryBaseFare));
            /**Visit fare */
            if (!subCategoryVistiPrice.equals("0")) {
                trVisitFareLevel.setVisibility(View.VISIBLE);
                tvVisitFareLevel.setText(strCurrencySymbol + convertCurrencyPrice(subCategoryVistiPrice));
                // Shows the formula by name, "(category * service) +VF =", followed by the
                // currency symbol and the converted total.
                tvEstlevelAmt.setText("(" + categoryName + " * " + subCategoryName + ") +" + getResources().getString(R.string.visit_fare_vf_short) + " =" + strCurrencySymbol + convertCurrencyPrice(String.valueOf(df22)));

            } else {
                trVisitFareLevel.setVisibility(View.GONE);
                /**Total amount */
                tvEstlevelAmt.setText(categoryName + "*" + subCategoryName + " =" + strCurrencySymbol + convertCurrencyPrice(String.valueOf(df22)));
            }


            // Distance pricing applies only when categoryType is "1". Then the total is distance
            // times price per km, plus base fare and visit fare. For example, 4 km at 5 per km,
            // base 50 and visit 10 give d1 = 20 and d2 = 20+50+10 = 80.
            if (categoryType.equals("1")) {
                rlFareEstAmount.setVisibility(View.VISIBLE);
                DecimalFormat df = new DecimalFormat("##.##");
                // d1 is the distance part alone, shown in tvEstDistanceCal; d2 is the full
                // estimate shown in tvEstFareAmt.
                double d1 = Double.parseDouble(strDistance) * Double.parseDouble(subCategoryPricePerKm);
                double d2 = (Double.parseDouble(strDistance) * (Double.parseDouble(subCategoryPricePerKm))) + Double.parseDouble(subCategoryBaseFare) + Double.parseDouble(subCategoryVistiPrice);
                Log.e("fare~~", "callEstFare: " + df.format(d2));
                tvEstBaseFareAmt.setText(strCurrencySymbol + convertCurrencyPrice(subCategoryBaseFare));
                tvEstPricePerKmAmt.setText(strCurrencySymbol + convertCurrencyPrice(subCategoryPricePerKm));
                tvEstDistance.setText(strDistance + getResources().getString(R.string.km));

                if (!subCategoryVistiPrice.equals("0")) {
                    trVisitFare.setVisibility(View.VISIBLE);
                    tvVisitFare.setText(strCurrencySymbol + convertCurrencyPrice(subCategoryVistiPrice));
                    tvEstFareAmt.setText(getResources().getString(R.string.sub_category_short_form_bf_vf_edc) + strCurrencySymbol + convertCurrencyPrice(String.valueOf(d2)));

                } else {
                    trVisitFare.setVisibility(View.GONE);
                    tvEstFareAmt.setText(getResources().getString(R.string.sub_category_short_form_bf_edc) + strCurrencySymbol + convertCurrencyPrice(String.valueOf(d2)));
                }
                tvEstDistanceCal.setText(getResources().getString(R.string.sub_category_short_form_ppkm_ed) + strCurrencySymbol + convertCurrencyPrice(String.valueOf(d1)));
                // The stored estimate uses the "##.##" pattern on the unconverted amount, up to
                // two decimals with no trailing zeros. So 80.456 is stored as "80.46" and 80.0 as
                // "80", while the text shown is in the converted currency.
                getRequestState.putString(Utils.B_TOTAL_EST_AMT, df.format(d2));
                getRequestState.apply();
            } else {
                // Without distance pricing the panel is hidden and the stored estimate is "0",
                // replacing any earlier value.
                rlFareEstAmount.setVisibility(View.GONE);
                getRequestState.putString(Utils.B_TOTAL_EST_AMT, "0");
                getRequestState.apply();

            }
        } else {
            // Without level pricing only the distance panel can show; its steps match the branch
            // above.
            rlLevelEstAmount.setVisibility(View.GONE);
            if (categoryType.equals("1")) {
                rlFareEstAmount.setVisibility(View.VISIBLE);
                DecimalFormat df = new DecimalFormat("##.##");
                double d1 = Double.parseDouble(strDistance) * Double.parseDouble(subCategoryPricePerKm);
                double d2 = (Double.parseDouble(strDistance) * (Double.parseDouble(subCategoryPricePerKm))) + Double.parseDouble(subCategoryBaseFare) + Double.parseDouble(subCategoryVistiPrice);
                Log.e("fare~~", "callEstFare: " + df.format(d2));
                tvEstBaseFareAmt.setText(strCurrencySymbol + convertCurrencyPrice(subCategoryBaseFare));
                tvEstPricePerKmAmt.setText(strCurrencySymbol + convertCurrencyPrice(subCategoryPricePerKm));
                tvEstDistance.setText(strDistance + getResources().getString(R.string.km));
                if (!subCategoryVistiPrice.equals("0")) {
                    trVisitFare.setVisibility(View.VISIBLE);
                    tvVisitFare.setText(strCurrencySymbol + convertCurrencyPrice(subCategoryVistiPrice));
                    tvEstFareAmt.setText(getResources().getString(R.string.sub_category_short_form_bf_vf_edc) + strCurrencySymbol + convertCurrencyPrice(String.valueOf(d2)));

                } else {
                    trVisitFare.setVisibility(View.GONE);
                    tvEstFareAmt.setText(getResources().getString(R.string.sub_category_short_form_bf_edc) + strCurrencySymbol + convertCurrencyPrice(String.valueOf(d2)));
                }
                tvEstDistanceCal.setText(getResources().getString(R.string.sub_category_short_form_ppkm_ed) + strCurrencySymbol + convertCurrencyPrice(String.valueOf(d1)));
                getRequestState.putString(Utils.B_TOTAL_EST_AMT, df.format(d2));
                getRequestState.apply();
            } else {
                rlFareEstAmount.setVisibility(View.GONE);
                getRequestState.putString(Utils.B_TOTAL_EST_AMT, "0");
                getRequestState.apply();

            }

        }

    }

    /**
     * Posts the category id and language with the current bearer token, shows the progress dialog,
     * and on a 200 or 201 rebuilds categoryModelArray from the response. The list is cleared
     * before the request is sent, so any path that adds nothing leaves the grid empty after the
     * redraw.
     */
    private void getOnlineSubCategoryInfo() {
        userAccessToken = spCommon.getString(Utils.SP_USER_ACCESSTOKEN, null);
        if (categoryModelArray != null) {
            categoryModelArray.clear();
        }
        Map<String, String> body = new HashMap<>();
        body.put("id", categoryId);
        body.put("language", strLanguageShortName);
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        // The token is read again just above, so after a refresh the reload sends the newly saved
        // token.
        String access_token = "Bearer " + userAccessToken;
        Call<VehicleSubCategoryModel> call = apiService.doGetVehicleSubcategoryDetails(access_token, Utils.POST_ACCEPT_CONTENT_TYPE, body);
        BaseActivity.showProgressDialog(getActivity());
        call.enqueue(new Callback<VehicleSubCategoryModel>() {
            @Override
            public void onResponse(Call<VehicleSubCategoryModel> call, Response<VehicleSubCategoryModel> response) {

                // A 200 or 201 alone is not success: the outcome is chosen by the response
                // message, compared ignoring case.
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {

                    BaseActivity.hideProgressDialog();

                    // Success is decided by the exact message text, ignoring case. Any other
                    // message on a 200 or 201 response, apart from "No records Found.", is treated
                    // as an expired token and triggers one refresh; after that it is shown.
                    if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("categories services listed successfully.")) {
                        refreshRetried = false;
                        // Each server item becomes a CategorySubModel with ids and prices kept as
                        // strings through String.valueOf. The first item is flagged selected and
                        // the rest are not, so a list of three gives true, false, false.
                        List<VehicleSubCategoryData> itemsCategory = Objects.requireNonNull(response.body()).getVehicleSubCategoryData();
                        String[] items = new String[itemsCategory.size()];
                        Log.i("itemsitems", "" + Arrays.toString(items));
                        for (int i = 0; i < itemsCategory.size(); i++) {
                            CategorySubModel category_model = new CategorySubModel();
                            category_model.setSubCategoryName(itemsCategory.get(i).getServiceName());
                            category_model.setSubCategoryEnName((itemsCategory.get(i).getServiceName()));
                            category_model.setSubCategoryArName((itemsCategory.get(i).getServiceNameAr()));
                            category_model.setSubCategoryId(String.valueOf(itemsCategory.get(i).getId()));
                            category_model.setSubCategoryImage(itemsCategory.get(i).getServiceImage());
                            category_model.setSubCategoryBasefare(String.valueOf(itemsCategory.get(i).getBaseFare()));
                            category_model.setSubCategoryAdminComm(String.valueOf(itemsCategory.get(i).getAdminCommission()));
                            category_model.setSubMainCategoryId(String.valueOf(itemsCategory.get(i).getCategoryId()));
                            category_model.setSubCategoryPricePerKm(String.valueOf(itemsCategory.get(i).getPricePerKm()));
                            category_model.setSubCategoryVistiPrice(String.valueOf(itemsCategory.get(i).getVisitFare()));
                            if (i == 0) {
                                category_model.setIsSelected(true);
                            } else {
                                category_model.setIsSelected(false);
                            }
                            categoryModelArray.add(category_model);
                            items[i] = String.valueOf(itemsCategory.get(i));
                        }
                        // The retry button hides once a list has loaded.
                        ivRefresh.setVisibility(View.GONE);
                    }else if(Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("No records Found.")) {
                        // An empty category gives a toast and shows retry; it does not lead to a
                        // token refresh.
                        Toast.makeText(getActivity(),R.string.no_record_found, Toast.LENGTH_SHORT).show();
                        ivRefresh.setVisibility(View.VISIBLE);

                    }
                     else if (refreshRetried) {
                        // Reached only on the reload that follows a refresh, so the server's
                        // message is shown instead of refreshing again.
                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        ivRefresh.setVisibility(View.VISIBLE);
                    }
                     else {
                        callRefreshToken("Category");
                    }
                    // Runs after every 200 or 201 outcome, passing -2 to selected, the same value
                    // backButtonFunction passes, and then redraws the grid from
                    // categoryModelArray.
                    mapCategorySubAdapter.selected(-2);
                    mapCategorySubAdapter.notifyDataSetChanged();

                } else if (response.code() == Utils.RESPONSECODE_401) {

                    // A 401 asks for a new token; on success callRefreshToken sets refreshRetried
                    // and reloads the list.
                    callRefreshToken("Category");
                    ivRefresh.setVisibility(View.GONE);
                } else {
                    // Any other status code hides the progress dialog and offers retry, with the
                    // list left empty.
                    BaseActivity.hideProgressDialog();
                    ivRefresh.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<VehicleSubCategoryModel> call, Throwable t) {
                // A network or parsing failure hides the progress dialog and offers retry, with
                // the list left cleared.
                Log.i("errror", "errr" + t);
                BaseActivity.hideProgressDialog();
                call.cancel();
                ivRefresh.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Asks for banners of one mode. A 200 or 201 whose message equals "Success" exactly,
     * case-sensitive unlike the list call, with a non-empty list builds the slider. Every other
     * response goes to callFailureBanner. A transport failure skips that fallback and shows a
     * toast and the empty announcement at once.
     */
    private void callSlideBannerImage(String loadType) {
        userAccessToken = spCommon.getString(Utils.SP_USER_ACCESSTOKEN, null);
        Map<String, String> body = new HashMap<>();
        body.put("mode", loadType);
        Log.i("callSlideBannerImage", "~~~~" + body);
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        String Accesstoken = "Bearer " + userAccessToken;
        Call<BannerModel> call = apiService.doSlideBannerImages(Accesstoken, body);

        call.enqueue(new Callback<BannerModel>() {
            @Override
            public void onResponse(Call<BannerModel> call, Response<BannerModel> response) {
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    if (response.body().getMessage().equals("Success")) {
                        Log.e("sdfs", "" + response.code());
                        BannerModel bannerModel = response.body();
                        bannerData = response.body().getData();
                        Log.i("sfsdf", "onResponse: callBannerList-->" + (bannerData == null ? 0 : bannerData.size()));
                        if (bannerData != null) {
                            if (bannerData.size() != 0) {
                                try {
                                    // Errors while building the slider are only logged, so the
                                    // slider keeps whatever state it had.
                                    initComponent();
                                } catch (Exception e) {
                                    Log.i("sdff", "onResponse: exception--->" + e);
                                }
                            } else {
                                callFailureBanner(loadType);
                            }
                        } else {
                            callFailureBanner(loadType);
                        }
                    } else {
                        callFailureBanner(loadType);
                    }
                } else {
                    callFailureBanner(loadType);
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

    /**
     * Retries once with mode "all"; if that also fails, hides the slider and shows the empty
     * announcement. Since the retry passes "all", a banner load makes at most two requests.
     */
    private void callFailureBanner(String loadType) {
        if (!loadType.equals("all")) {
            callSlideBannerImage("all");
        } else {
            viewImageSlider.setVisibility(View.GONE);
            rlEmptyviewAnnouncement.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps each banner to an Image, with image path, title and description, and gives the list to
     * the adapter. It then attaches the adapter to the pager, draws the dots, starts the auto
     * slider and only then makes the slider visible.
     */
    private void initComponent() {
        List<Image> list = new ArrayList<>();
        Log.i("fgds", "initComponent: " + bannerData.size());
        for (int i = 0; i < bannerData.size(); i++) {

            Image obj = new Image();
            obj.image = bannerData.get(i).getImages();
            obj.name = bannerData.get(i).getTitle();
            obj.caption = bannerData.get(i).getDescription();
            list.add(obj);
        }


        adapterImageSlider.setItems(list);
        viewPager.setAdapter(adapterImageSlider);
        // Page 0 is drawn as active first; the listener below redraws the dots when a page is
        // selected.
        addBottomDots(layout_dots, adapterImageSlider.getCount(), 0);
        // A refresh builds the slider again, so the previous load's listener goes first.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Redraws every dot with the selected page filled, whether the page changed by a
                // swipe or by the auto slider.
                addBottomDots(layout_dots, adapterImageSlider.getCount(), position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        startAutoSlider(adapterImageSlider.getCount());
        rlEmptyviewAnnouncement.setVisibility(View.GONE);
        viewImageSlider.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the dot row from scratch on each call. It adds size outline circles, each 15 by 15
     * px with 10 px margins, then fills the one at current. With size 3 and current 1 the row
     * reads outline, filled, outline. Size 0 leaves the row empty, and an out-of-range current is
     * caught and only logged.
     */
    private void addBottomDots(LinearLayout layout_dots, int size, int current) {
        try {

            ImageView[] dots = new ImageView[size];

            layout_dots.removeAllViews();
            for (int i = 0; i < dots.length; i++) {
                dots[i] = new ImageView(getActivity());

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(15, 15));
                params.setMargins(10, 10, 10, 10);
                params.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                dots[i].setLayoutParams(params);
                dots[i].setImageResource(R.drawable.shape_circle_outline_slider_image);
                layout_dots.addView(dots[i]);
            }
            if (dots.length > 0)
                dots[current].setImageResource(R.drawable.shape_circle_slider_image);
        } catch (Exception e) {
            Log.i("dgssdf", "addBottomDots: crash in addbottom -- >" + e.toString());
        }
    }

    /**
     * Moves the slider one page every 5000 ms and wraps to the first page at count. With count 3
     * the pages go 0, 1, 2, 0. The runnable re-posts itself, so it runs until removeCallbacks is
     * called here on a reload, or in onDestroyView or onDestroy.
     */
    private void startAutoSlider(final int count) {
        Log.i("dfsf", "startAutoSlider: runnable--->" + runnable);
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        runnable = new Runnable() {
            @Override
            public void run() {
                // The step starts from the page shown now, so after a manual swipe the next
                // automatic move goes on from there.
                int pos = viewPager.getCurrentItem();
                pos = pos + 1;
                if (pos >= count) pos = 0;
                viewPager.setCurrentItem(pos);
                handler.postDelayed(runnable, 5000);
            }
        };
        handler.postDelayed(runnable, 5000);
    }

    /**
     * The swipe spinner is cleared at once, and the list request shows its own progress dialog.
     * The banners reload starting again from mode "7".
     */
    @Override
    public void onRefresh() {
        swipeRefresh.setRefreshing(false);
        getOnlineSubCategoryInfo();
        callSlideBannerImage("7");
    }

    /**
     * One slide: image is a path appended to BASE_URL_BANNER_IMAGE, name becomes the title and
     * caption the brief text.
     */
    public class Image {
        public String image;
        public String name;
        public Integer counter = null;
        public String caption;
    }

    @Override
    public void onDestroy() {
        // Removes the last posted slider task, if any, when the fragment itself is destroyed.
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Stopping the slider here ends page changes once the view is gone, even though the
        // fragment instance may outlive its view.
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        super.onDestroyView();
    }

    /**
     * refresh token authentication
     **/
    private void callRefreshToken(String type) {
        // Sends the user id and the current token in the body, rather than as a bearer header, to
        // get a new token. Other status codes and transport failures end here, so the list stays
        // as it was.
        Map<String, String> params = new HashMap<>();
        params.put("id", userId);
        params.put("token", userAccessToken);
        Log.e("Logout~~Refresh~~~", "Refresh~~~" + params);

        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        Call<RefreshTokenModel> call = apiService.doGetRefreshToken(Utils.POST_ACCEPT_CONTENT_TYPE, Utils.POST_ACCEPT_CONTENT_TYPE, params);
        call.enqueue(new Callback<RefreshTokenModel>() {
            @Override
            public void onResponse(Call<RefreshTokenModel> call, Response<RefreshTokenModel> response) {
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    String access_token = Objects.requireNonNull(response.body()).getAccessToken();
                    String token_type = Objects.requireNonNull(response.body()).getTokenType();
                    String expires_in = String.valueOf(Objects.requireNonNull(response.body()).getExpiresIn());
                    savesharedpreference(access_token, token_type, expires_in);
                    // refreshRetried is set before the reload, so if the reload again gets an
                    // unknown message it is shown instead of starting another refresh.
                    if (type.equalsIgnoreCase("Category")) {
                        refreshRetried = true;
                        getOnlineSubCategoryInfo();
                    }
                } else if (response.code() == Utils.RESPONSECODE_401) {
                    // A 401 on the refresh itself means the session cannot be renewed, so the
                    // timeout dialog takes over.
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
     * Writes the new token, type and expiry into MY_PREFS_NAME through the editor made in
     * onCreateView. apply() updates memory at once, so the reload's getString reads the new token
     * even before the disk write ends.
     */
    private void savesharedpreference(String access_token, String token_type, String expires_in) {
        getUpdateProfile.putString(Utils.SP_USER_ACCESSTOKEN, access_token);
        getUpdateProfile.putString(Utils.SP_USER_TOKENTYPE, token_type);
        getUpdateProfile.putString(Utils.SP_USER_TOKENEXPTIME, expires_in);
        getUpdateProfile.apply();
    }

    /**
     * Builds a dialog that cannot be cancelled, with its message and OK button in the app font
     * through CustomTFSpan. OK is its only button, and it signs the user out through
     * clearSPmodePrivate.
     */
    public void showTimeOut() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        alertDialogBuilder.setCancelable(false);
        Typeface Asset = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.App_Font));
        BaseActivity.CustomTFSpan span = new BaseActivity.CustomTFSpan(Asset);
        SpannableString title = new SpannableString(getString(R.string.timeout_title));
        title.setSpan(span, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString message = new SpannableString(getString(R.string.your_session_time_out_content));
        message.setSpan(span, 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString positiveText = new SpannableString(getString(R.string.ok));
        positiveText.setSpan(span, 0, positiveText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        alertDialogBuilder.setMessage(message);

        alertDialogBuilder.setPositiveButton(positiveText, (dialog, which) -> {
            clearSPmodePrivate();
        });
        alertDialogBuilder.show();
    }

    private void clearSPmodePrivate() {
        // Clears the whole MY_PREFS_NAME file, user id and token included; the request-state and
        // currency files are left as they are.
        SharedPreferences.Editor editor = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
        // Starts HomeActivity with NEW_TASK and CLEAR_TOP, then finishes the current activity, so
        // back does not return to this screen.
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }

    /*
     * Function for back button android
     * */
    public void onBackButton(View view) {
        // The root view must be focusable and focused to get key events. The action runs on key up
        // only, and both the down and up events of back are consumed, so the activity does not
        // handle back as well.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    backButtonFunction();
                }
                // Only back is consumed; other keys go on to their usual handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    /*
     * Clears the sub-category selection and removes this fragment
     * */
    public void backButtonFunction() {
       // Any exception while clearing the adapter selection is printed, and the fragment is
       // removed anyway.
       try { mapCategorySubAdapter.selected(-2);}
       catch (Exception e)
       {
           e.printStackTrace();
       }


        // The tag must match the one this fragment was added with, since removeFragment looks it
        // up by tag.
        removeFragment("SubCategoryFragment");


    }

    /*
     * Removes the fragment with the given tag
     * */
    public void removeFragment(String fragName) {
        // Resets the shared Utils.CURRENT_TAG, then commits the remove; commit() schedules the
        // transaction to run later, not at this line.
        Utils.CURRENT_TAG = null;
        FragmentManager fm = getActivity().getSupportFragmentManager();
        fm.beginTransaction().remove(fm.findFragmentByTag(fragName)).commit();
    }

    /**
     * @param value
     * @return Convert Currency
     */
    public String convertCurrencyPrice(String value) {
        /**Currency Convert base to common**/
        double commonValue = Double.parseDouble(getspCommonState.getString(Utils.SP_CURRENCY_COMMON_VALUES, "1"));
        // Multiplies the value by the stored currency factor, which defaults to "1" when none is
        // saved, then rounds to two places with DecimalUtils.round. For example, factor 2 and
        // value "10" give 20. The value must be a numeric string, or parseDouble throws.
        double currencyValue = commonValue * Double.parseDouble(value);
        return String.valueOf(DecimalUtils.round(currencyValue, 2));

    }

    /**
     * PagerAdapter that inflates one item_slider_image_main page per Image and returns its root
     * view as the page key. Pages are matched by identity in isViewFromObject, and the casts
     * require that layout's root to be a RelativeLayout.
     */
    private static class AdapterImageSlider extends PagerAdapter {

        public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        private interface OnItemClickListener {
            void onItemClick(View view, Image obj);
        }

        private OnItemClickListener onItemClickListener;
        private Activity act;
        private List<Image> items;

        /**
         * Stores the activity, which instantiateItem uses to get a LayoutInflater, and the
         * starting list of slides.
         */
        private AdapterImageSlider(Activity activity, List<Image> items) {
            this.act = activity;
            this.items = items;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        public Image getItem(int pos) {
            return items.get(pos);
        }

        /**
         * Replaces the whole list, then calls notifyDataSetChanged so getCount and later pages use
         * the new slides.
         */
        public void setItems(List<Image> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((RelativeLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The image URI is BASE_URL_BANNER_IMAGE followed by the stored path; the drawee view
            // loads it from that URI.
            Image o = items.get(position);
            LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.item_slider_image_main, container, false);
            SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.image);
            CustomTextView title = (CustomTextView) view.findViewById(R.id.title);
            CustomTextView brief = (CustomTextView) view.findViewById(R.id.brief);
            title.setText(o.name);
            brief.setText(o.caption);

            Uri uri = Uri.parse(Utils.BASE_URL_BANNER_IMAGE + o.image);
            Log.i("ddd", "instantiateItem: int the list--->" + o.image);
            imageView.setImageURI(uri);

            ((ViewPager) container).addView(view);

            // The inflated root is both added to the pager and returned as the key that
            // isViewFromObject and destroyItem receive.
            return view;
        }

        /**
         * Removes the page's root view, which is the object instantiateItem returned for that
         * position.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((RelativeLayout) object);
        }
    }
}
