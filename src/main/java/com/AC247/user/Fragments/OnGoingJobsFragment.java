/*
 * Lists the signed-in customer's ongoing jobs and runs a banner slider on the same screen, both
 * loaded over the network when the view is built and again on swipe-to-refresh. Job and banner
 * calls send the access token read from shared preferences just before each request. A 401, or a
 * 200/201 whose message is not the success text, fetches a new token, saves it and loads the jobs
 * again, with the refreshRetried flag limiting the message case to one retry. Tapping a row either
 * opens the job's progress screen or, for status "21", offers to cancel it, after which the list
 * reloads. Banners turn into pager pages with dots and a self-rescheduling auto-slide task, which
 * onDestroy stops.
 */
package com.AC247.user.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.AC247.user.Activities.BaseActivity;
import com.AC247.user.Activities.HomeActivity;
import com.AC247.user.Activities.MainActivity;
import com.AC247.user.Activities.MainJobProgressActivity;
import com.AC247.user.Adapters.OnGoingJobsAdapter;
import com.AC247.user.CustomViews.CustomTextView;
import com.AC247.user.Helpers.RecyclerViewsTools.RecyclerTouchListener;
import com.AC247.user.Helpers.Retrofit.APIClient;
import com.AC247.user.Helpers.Retrofit.APIInterface;
import com.AC247.user.Helpers.Utils;
import com.AC247.user.Models.Banner.BannerData;
import com.AC247.user.Models.Banner.BannerModel;
import com.AC247.user.Models.CancelJobModel;
import com.AC247.user.Models.OnGoingJobsData;
import com.AC247.user.Models.OnGoingJobsModel;
import com.AC247.user.Models.RefreshTokenModel;
import com.AC247.user.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OnGoingJobsFragment extends Fragment implements OnGoingJobsAdapter.SuccessResponse, SwipeRefreshLayout.OnRefreshListener {
    String strCustLoc;
    String strBookid;
    public String TAG = "OnGoingJobsFragment";
    ImageButton imgbtnBack;
    RecyclerView rvOnGoingJobs;
    RelativeLayout rlEmptyview, rlParentLyt, rlEmptyviewAnnouncement;
    RecyclerView.LayoutManager layoutManager;
    OnGoingJobsAdapter adapter;
    List<OnGoingJobsData> onGoingJobs;
    SharedPreferences SP_Prefs;
    /**
     * The job row tapped last, read by the click handler just after it is set.
     */
    private OnGoingJobsData listFeed;
    View progresView;
    View view, viewImageSlider;
    SharedPreferences.Editor putSpState;
    SharedPreferences spCommon;
    String userAccessToken;
    String userId;
    private View parent_view;
    private ViewPager viewPager;
    private AdapterImageSlider adapterImageSlider;
    private LinearLayout layout_dots;
    /**
     * The auto-slide task now scheduled; startAutoSlider replaces it and onDestroy removes it from
     * the handler.
     */
    private Runnable runnable = null;
    /**
     * Posts each auto-slide step, delayed, on the looper of the thread that built the fragment.
     */
    private Handler handler = new Handler();
    SwipeRefreshLayout swipeRefresh;
    List<BannerData> bannerData = new ArrayList<>();
    /**
     * True while a jobs load is the retry after a token refresh; a success message clears it
     * again.
     */
    private boolean refreshRetried;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Log.e("userId~~RideHistoryFragment~~", "");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ongoing_jobs, container, false);
        SP_Prefs = getActivity().getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE);
        // The user id is sent as customer_id when loading jobs and as id when refreshing the
        // token.
        userId = SP_Prefs.getString(Utils.SP_USERID, null);
        Log.e("userId~~OnGoingJobsFragment~~", userId);
        // Same preferences file as SP_Prefs: the token is read through spCommon and written back
        // through putSpState.
        spCommon = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE);
        putSpState = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        rvOnGoingJobs = view.findViewById(R.id.rv_ongoingjobs);
        rlEmptyview = view.findViewById(R.id.rl_emptyview);
        rlParentLyt = view.findViewById(R.id.rl_parent_lyt);
        swipeRefresh = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);
        rvOnGoingJobs.setHasFixedSize(true);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvOnGoingJobs.setLayoutManager(manager);
        rvOnGoingJobs.setNestedScrollingEnabled(false);
        // adapter is still null here; getOnGoingJobsCall installs a real adapter once jobs arrive.
        rvOnGoingJobs.setAdapter(adapter);
        rvOnGoingJobs.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), rvOnGoingJobs, new RecyclerTouchListener.OnTouchActionListener() {
            @Override
            public void onClick(View view, int position) {
                Log.i("rvSubCategory", "onClick: rvSubCategory-> ");
                if (position != RecyclerView.NO_POSITION) {
                    // onGoingJobs is set only by a successful load, and rows exist only after it,
                    // so a row position always indexes into it.
                    listFeed = onGoingJobs.get(position);
                    // Compared as text, so the test holds whatever type the getter returns; this
                    // status shows the timeout dialog instead of opening the job.
                    if (String.valueOf(listFeed.getServiceStatus()).equals("21")) {
                        Toast.makeText(getActivity(), R.string.timeout_title, Toast.LENGTH_SHORT).show();
                        showTimeOut(listFeed.getBookingId());
                    } else {
                        Log.e(TAG, "onClick: ---->" + listFeed.getBookingId());
                        Log.e(TAG, "onClick: ---->" + listFeed.getCustomerLocation());
                        // Both extras are sent as strings made with String.valueOf.
                        Intent intent = new Intent(getActivity(), MainJobProgressActivity.class);
                        intent.putExtra("booking_id", String.valueOf(listFeed.getBookingId()));
                        intent.putExtra("customer_location", String.valueOf(listFeed.getCustomerLocation()));
                        startActivity(intent);
                    }

                }
            }

            @Override
            public void onLeftSwipe(View view, int position) {
            }

            @Override
            public void onRightSwipe(View view, int position) {
            }
        }));
        // Must run after rlParentLyt is found above, since initView sets a listener on it.
        initView(view);

        layout_dots = view.findViewById(R.id.layout_dots);
        viewPager = view.findViewById(R.id.pager);

        // Left-to-right: the pager order, and the dots at the bottom, stay the same in
        // right-to-left locales, so a higher index is always the next page to the right.
        viewPager.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        rlEmptyviewAnnouncement = view.findViewById(R.id.rl_emptyview_announcement);
        viewImageSlider = view.findViewById(R.id.view_image_slider);
        Log.i(TAG, "onCreateView: viewpager rotation--->" + viewPager.getRotationY());
        // The slider starts with no pages; it is given to the pager only when initComponent has
        // banners to show.
        adapterImageSlider = new AdapterImageSlider(getActivity(), new ArrayList<Image>());

        layoutManager = new LinearLayoutManager(getActivity());

        // The two loads run at the same time and do not depend on each other; banners are asked
        // for in mode "9" first.
        getOnGoingJobsCall();
        callSlideBannerImage("9");

        // Applied to the root view, which takes focus there so the back key reaches its key
        // listener.
        onBackButton(view);

        return view;
    }

    /**
     * Wires the toolbar back button to close the fragment the same way as the hardware back key.
     */
    void initView(View view) {
        imgbtnBack = view.findViewById(R.id.imgbtn_back);
        imgbtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backButtonFunction();
            }
        });

        // A click listener makes the layout clickable, so taps on empty parts of this screen are
        // consumed here and do not pass to views behind it.
        rlParentLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the auto-slide loop so it does not keep paging a destroyed view.
        handler.removeCallbacks(runnable);
    }

    private void getOnGoingJobsCall() {
        // Language comes from a separate preferences file and falls back to "en" when none is
        // stored.
        SharedPreferences Language_Pref = getActivity().getSharedPreferences(Utils.PREFS_NAME_CURRENCY, Context.MODE_PRIVATE);
        String strlanguage = Language_Pref.getString(Utils.SP_LANGUAGE_SHORT_NAME, null);
        if (strlanguage == null) {
            strlanguage = "en";
        }
        // Read again on each call so a retry after a refresh sends the newly saved token.
        userAccessToken = spCommon.getString(Utils.SP_USER_ACCESSTOKEN, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("customer_id", userId);
        map.put("language", strlanguage);
        Call<OnGoingJobsModel> call = APIClient
                .getClient()
                .create(APIInterface.class).doCustomerOnGoingJobs("Bearer " + userAccessToken, map);
        // Shown before the request; every response branch and onFailure hides it again.
        BaseActivity.showProgressDialog(getActivity());
        call.enqueue(new Callback<OnGoingJobsModel>() {
            @Override
            public void onResponse(Call<OnGoingJobsModel> call, Response<OnGoingJobsModel> response) {

                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    BaseActivity.hideProgressDialog();
                    // Success is judged by the exact message text, ignoring case. A 200/201 with
                    // any other message is handled like an expired token: refresh it, then fetch
                    // again, once; the same answer after that is shown to the user.
                    if (response.body().getMessage().equalsIgnoreCase("Fetching ongoing job successful.")) {
                        refreshRetried = false;
                        // Replaces the list that row clicks index into; the new adapter below is
                        // built over the same list.
                        onGoingJobs = response.body().getServiceRequest();
                        Log.i(TAG, "onResponse: getOnGoingJobsCall-->" + onGoingJobs);
                        if (onGoingJobs.size() > 0) {
                            rlEmptyview.setVisibility(View.GONE);
                            rvOnGoingJobs.setVisibility(View.VISIBLE);
                            // The shared label in MainActivity shows only when jobs exist; the
                            // empty, wrong-message, 401 and failure paths hide it.
                            MainActivity.txtOnGoingJobsLabel.setVisibility(View.VISIBLE);
                            // A new adapter and layout manager are set on each successful load,
                            // replacing the ones set in onCreateView.
                            adapter = new OnGoingJobsAdapter(getActivity(), onGoingJobs);
                            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(OnGoingJobsFragment.this.getContext(), RecyclerView.VERTICAL, false);
                            rvOnGoingJobs.setLayoutManager(layoutManager);
                            rvOnGoingJobs.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            rlEmptyview.setVisibility(View.VISIBLE);
                            rvOnGoingJobs.setVisibility(View.GONE);
                            MainActivity.txtOnGoingJobsLabel.setVisibility(View.GONE);
                        }
                    } else {
                        if (refreshRetried) {
                            Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            // The "Category" tag makes the refresh callback load the jobs again
                            // after saving the new token.
                            callRefreshToken("Category");
                        }
                        MainActivity.txtOnGoingJobsLabel.setVisibility(View.GONE);
                    }

                } else if (response.code() == Utils.RESPONSECODE_401) {
                    BaseActivity.hideProgressDialog();
                    // Unlike the wrong-message case, a 401 refreshes whatever refreshRetried
                    // holds.
                    callRefreshToken("Category");
                    MainActivity.txtOnGoingJobsLabel.setVisibility(View.GONE);

                } else {
                    // Other status codes show a toast and leave the list as it was.
                    BaseActivity.hideProgressDialog();
                    Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<OnGoingJobsModel> call, Throwable t) {
                Log.i("errror", "errr" + t);
                // The failed call is cancelled before the UI is reset.
                call.cancel();
                BaseActivity.hideProgressDialog();
                MainActivity.txtOnGoingJobsLabel.setVisibility(View.GONE);
                // The user may have left the screen before the failure arrived.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the user id with the current, possibly expired, token; on 200/201 the new token, type
     * and expiry are saved. Only the "Category" tag loads jobs again; for "cancelJob" the token is
     * only saved. A 401 or network failure here does nothing more.
     */
    private void callRefreshToken(final String strAPIName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", userId);
        map.put("token", userAccessToken);
        Log.e("Logout~~Refresh~~~", "Refresh~~~" + userId);
        APIClient
                .getClient()
                .create(APIInterface.class)
                .doGetRefreshToken(Utils.POST_ACCEPT_CONTENT_TYPE, Utils.POST_ACCEPT_CONTENT_TYPE, map)
                .enqueue(new Callback<RefreshTokenModel>() {
                    @Override
                    public void onResponse(Call<RefreshTokenModel> call, Response<RefreshTokenModel> response) {
                        if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                            String strAccessToken = response.body().getAccessToken();
                            String strTokenType = response.body().getTokenType();
                            // Expiry is kept as text, matching the string-only editor in
                            // savesharedpreference.
                            String strExpiresIn = String.valueOf(response.body().getExpiresIn());
                            savesharedpreference(strAccessToken, strTokenType, strExpiresIn);
                            if (strAPIName.equalsIgnoreCase("Category")) {
                                // Set before the reload so that, if it again returns a non-success
                                // message, a toast is shown instead of another refresh.
                                refreshRetried = true;
                                getOnGoingJobsCall();
                            }
                        } else if (response.code() == Utils.RESPONSECODE_401) {
                        }
                    }

                    @Override
                    public void onFailure(Call<RefreshTokenModel> call, Throwable t) {
                        call.cancel();
                    }
                });
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk later, so the next
     * spCommon read in this process already sees the new token.
     */
    private void savesharedpreference(String strAccessToken, String strTokenType, String strExpiresIn) {
        putSpState.putString(Utils.SP_USER_ACCESSTOKEN, strAccessToken);
        putSpState.putString(Utils.SP_USER_TOKENTYPE, strTokenType);
        putSpState.putString(Utils.SP_USER_TOKENEXPTIME, strExpiresIn);
        putSpState.apply();
    }


    /**
     * The dialog cannot be dismissed by tapping outside; OK only closes it, while the cancel-job
     * button closes it and sends the cancel request for this booking.
     */
    public void showTimeOut(String booking_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);

        // One span built on the app font from assets is shared by the title and the button labels.
        Typeface typeface = Typeface.createFromAsset(Objects.requireNonNull(getActivity()).getAssets(), getString(R.string.App_Font));
        BaseActivity.CustomTFSpan positiveTf = new BaseActivity.CustomTFSpan(typeface);
        SpannableString titletxt = new SpannableString(getString(R.string.timeout_title));
        titletxt.setSpan(positiveTf, 0, titletxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString btncanceltxt = new SpannableString(getString(R.string.cancel_job));
        btncanceltxt.setSpan(positiveTf, 0, btncanceltxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString btntrycancel = new SpannableString(getString(R.string.cancel_job));
        btntrycancel.setSpan(positiveTf, 0, btntrycancel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString btntryTimetxt = new SpannableString(getString(R.string.ok));
        btntryTimetxt.setSpan(positiveTf, 0, btntryTimetxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        builder.setTitle(titletxt);
        builder.setPositiveButton(btntryTimetxt, (dialogInterface, i) -> dialogInterface.dismiss());
        builder.setNegativeButton(btncanceltxt, (dialog, which) -> {
            dialog.dismiss();
            callCancelJobUserUpdate(booking_id);
        });
        builder.show();
    }

    /**
     * Cancels as the customer with an empty reason, then reloads the list on the exact success
     * message. Any other message shows a toast and refreshes the token, and so does a 401, but the
     * cancel is not retried; other codes only hide the dialog.
     */
    private void callCancelJobUserUpdate(String bookingid) {
        userAccessToken = spCommon.getString(Utils.SP_USER_ACCESSTOKEN, null);

        HashMap<String, String> map = new HashMap<>();
        map.put("booking_id", bookingid);
        map.put("reason", "");
        map.put("mode", "customer");

        Log.i("CallUpdateDetails", "~~~~" + map);
        Call<CancelJobModel> call = APIClient
                .getClient()
                .create(APIInterface.class).doCancelJobDetails("Bearer " + userAccessToken, map);
        BaseActivity.showProgressDialog(getActivity());
        call.enqueue(new Callback<CancelJobModel>() {
            @Override
            public void onResponse(Call<CancelJobModel> call, Response<CancelJobModel> response) {
                // Hidden first for every response, before the status code is checked.
                BaseActivity.hideProgressDialog();
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    if (response.body().getMessage().equalsIgnoreCase("Cancelled successfully.")) {
                        // The reload shows its own progress dialog and rebuilds the list without
                        // the cancelled job.
                        getOnGoingJobsCall();
                    } else {
                        Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
                        callRefreshToken("cancelJob");
                    }
                } else if (response.code() == Utils.RESPONSECODE_401) {
                    callRefreshToken("cancelJob");
                }

            }

            @Override
            public void onFailure(Call<CancelJobModel> call, Throwable t) {
                BaseActivity.hideProgressDialog();
                call.cancel();
            }
        });
    }

    /**
     * Clears every value in the main preferences file, user id and token included, then starts
     * HomeActivity on top of a cleared stack and finishes this activity.
     */
    private void clearSPmodePrivate() {
        SharedPreferences.Editor editor = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
        Intent ss = new Intent(getActivity(), HomeActivity.class);
        ss.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ss.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(ss);
        getActivity().finish();
    }

    public void onBackButton(View v) {
        // A view must be focusable and focused for its OnKeyListener to get key events.
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Back acts on key release only. Only back is taken; other keys go on as usual.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    backButtonFunction();
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    public void backButtonFunction() {
        // The fragment must have been added under this tag for the lookup in removeFragment to
        // find it.
        removeFragment("OnGoingJobsFragment");
    }

    public void removeFragment(String tag) {
        // Clears the shared current-tag marker before the fragment is removed.
        Utils.CURRENT_TAG = null;
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        Fragment fragment = manager.findFragmentByTag(tag);
        ft.remove(fragment).commit();

    }

    @Override
    public void onSuccess(HashMap<String, Object> mapJobAvailable) {
        backButtonFunction();
    }

    /**
     * Success here needs the exact text "Success", case-sensitive, unlike the jobs call. A list
     * with banners builds the slider; every other outcome goes to callFailureBanner. Example: mode
     * "9" returns an empty list, so "all" is asked for; if that is empty too, the announcement
     * placeholder is shown.
     */
    private void callSlideBannerImage(final String strMode) {
        userAccessToken = spCommon.getString(Utils.SP_USER_ACCESSTOKEN, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("mode", strMode);
        Log.i("callSlideBannerImage", "~~~~" + map);
        Call<BannerModel> call = APIClient
                .getClient()
                .create(APIInterface.class)
                .doSlideBannerImages("Bearer " + userAccessToken, map);

        call.enqueue(new Callback<BannerModel>() {
            @Override
            public void onResponse(Call<BannerModel> call, Response<BannerModel> response) {
                if (response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) {
                    if (response.body().getMessage().equals("Success")) {
                        Log.e("sdfs", "" + response.code());
                        BannerModel getBannerVal = response.body();
                        // Replaces the field that initComponent reads to build pages.
                        bannerData = response.body().getData();
                        Log.i("sfsdf", "onResponse: callBannerList-->" + (bannerData == null ? 0 : bannerData.size()));
                        if (bannerData != null) {
                            if (bannerData.size() != 0) {
                                // Any exception while building the slider is only logged, and the
                                // slider keeps its earlier state.
                                try {
                                    initComponent();
                                } catch (Exception e) {
                                    Log.i("sdff", "onResponse: exception--->" + e);
                                }

                            } else {
                                callFailureBanner(strMode);
                            }
                        } else {
                            callFailureBanner(strMode);
                        }
                    } else {
                        callFailureBanner(strMode);
                    }
                } else {
                    callFailureBanner(strMode);
                }
            }

            @Override
            public void onFailure(Call<BannerModel> call, Throwable t) {
                // A network failure does not fall back to "all"; it shows the placeholder at once,
                // unless the fragment has already left its activity.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
                viewImageSlider.setVisibility(View.GONE);
                rlEmptyviewAnnouncement.setVisibility(View.VISIBLE);

            }
        });
    }

    private void callFailureBanner(String mode) {
        // The fallback request uses "all", so at most one extra request is made before the
        // placeholder is shown.
        if (!mode.equals("all")) {
            callSlideBannerImage("all");
        } else {
            viewImageSlider.setVisibility(View.GONE);
            rlEmptyviewAnnouncement.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // The pull spinner stops at once; the progress dialog from the jobs call shows the loading
        // instead.
        swipeRefresh.setRefreshing(false);
        getOnGoingJobsCall();
        callSlideBannerImage("9");
    }

    /**
     * One slider page: the banner image file name, later appended to the banner base URL, with its
     * title and description.
     */
    public class Image {
        public String image;
        public String name;
        public String caption;
        public Integer counter = null;
    }

    /**
     * Maps banners to slider pages, shows the first dot as current, and starts auto-sliding. Each
     * call replaces the page listener and the slider runnable of the call before.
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

        // Pages are built from this list when the pager gets the adapter on the next line.
        adapterImageSlider.setItems(items);
        viewPager.setAdapter(adapterImageSlider);
        addBottomDots(layout_dots, adapterImageSlider.getCount(), 0);

        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                addBottomDots(layout_dots, adapterImageSlider.getCount(), position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Uses the page count of this call; the task made here wraps by this number.
        startAutoSlider(adapterImageSlider.getCount());
        // The slider is shown and the placeholder hidden only after pages and dots are in place.
        rlEmptyviewAnnouncement.setVisibility(View.GONE);
        viewImageSlider.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds all dots on each call: size outlined 15x15 pixel circles, with the one at current
     * filled. Example: size 3, current 1 gives outline, filled, outline. Size 0 leaves the row
     * empty, and an index out of range is only logged.
     */
    private void addBottomDots(LinearLayout layout_dots, int size, int current) {

        try {
            ImageView[] dots = new ImageView[size];

            layout_dots.removeAllViews();
            for (int i = 0; i < dots.length; i++) {
                dots[i] = new ImageView(getActivity());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(15, 15));
                layoutParams.setMargins(10, 10, 10, 10);
                // Dots keep left-to-right order, matching the pager set to LTR in onCreateView.
                layoutParams.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                dots[i].setLayoutParams(layoutParams);
                dots[i].setImageResource(R.drawable.shape_circle_outline_slider_image);
                layout_dots.addView(dots[i]);
            }
            if (size > 0) {
                dots[current].setImageResource(R.drawable.shape_circle_slider_image);
            }
        } catch (Exception e) {
            Log.i(TAG, "addBottomDots: crash in addbottom -- >" + e.toString());
        }
    }

    /**
     * Static, so it holds only the activity passed in, which it uses to get an inflater for each
     * page.
     */
    private static class AdapterImageSlider extends PagerAdapter {

        private Activity act;
        private List<Image> items;
        private OnItemClickListener onItemClickListener;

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
         * Swaps in the new list and notifies the pager so its page count is read again.
         */
        public void setItems(List<Image> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are RelativeLayouts, so the root of item_slider_image_main must be one for
            // this cast, and the one in destroyItem, to work.
            return view == ((RelativeLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final Image img = items.get(position);
            LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.item_slider_image_main, container, false);

            SimpleDraweeView image = v.findViewById(R.id.image);
            CustomTextView title = v.findViewById(R.id.title);
            CustomTextView brief = v.findViewById(R.id.brief);
            title.setText(img.name);
            brief.setText(img.caption);
            // The image URL is the banner base URL with the item's file name appended.
            Uri uri = Uri.parse(Utils.BASE_URL_BANNER_IMAGE + img.image);
            Log.i("ddd", "instantiateItem: int the list--->" + img.image);
            image.setImageURI(uri);

            ((ViewPager) container).addView(v);

            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((RelativeLayout) object);

        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        private interface OnItemClickListener {
            void onItemClick(View view, Image obj);
        }

    }

    /**
     * Removes the earlier task, then pages forward every 5000 ms and wraps after the last page;
     * with count 3 the pages go 0, 1, 2, 0. The task reposts itself, so it runs until onDestroy or
     * the next call removes it.
     */
    private void startAutoSlider(final int count) {
        Log.i(TAG, "startAutoSlider: runnable--->" + runnable);
        handler.removeCallbacks(runnable);
        runnable = new Runnable() {
            @Override
            public void run() {
                int pos = viewPager.getCurrentItem();
                pos = pos + 1;
                // wrap back to the first page after the last one
                if (pos >= count) pos = 0;

                viewPager.setCurrentItem(pos);
                // Reposts through the field, so the task set up by the latest call is the one that
                // keeps running.
                handler.postDelayed(runnable, 5000);
            }
        };

        handler.postDelayed(runnable, 5000);
    }
}
