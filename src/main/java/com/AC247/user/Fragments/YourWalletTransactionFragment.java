/*
 * Hosts the wallet transaction screen: a header, a back button and a tab bar over a ViewPager
 * whose three pages are the all, money-in and money-out transaction lists. onCreateView reads the
 * user id, and initView then builds the pager, attaches the tabs to it and narrows each tab to its
 * title. The on-screen back button and the hardware back key both go through backButtonFunction to
 * the wallet screen.
 */
package com.AC247.user.Fragments;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.AC247.user.CustomViews.CustomTextView;
import com.AC247.user.Helpers.Utils;
import com.AC247.user.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import static android.content.Context.MODE_PRIVATE;

public class YourWalletTransactionFragment extends Fragment {

    SharedPreferences SP_Prefs;
    String userId;
    ViewPager viewPager;
    View view;
    TabLayout tabLayout;
    CustomTextView txtheader;
    ImageButton imgbtnBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

            Log.e("userId~~RideHistoryFragment~~", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_yourjobs, container, false);

        SP_Prefs = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME,
                MODE_PRIVATE);
        userId = SP_Prefs.getString(Utils.SP_USERID, null);
        Log.e("userId~~RideHistoryFragment~~", String.valueOf(userId));

        initView(view);
        onBackButton(view);
        return view;
    }


    /**
     * Order matters here. The adapter is set before setupWithViewPager so the tabs are created
     * from its titles, and the tab resize runs after that because the tab views exist only once
     * the tabs are built.
     */
    void initView(View view) {
        viewPager = view.findViewById(R.id.viewpager);
        imgbtnBack = view.findViewById(R.id.imgbtn_back);
        txtheader = view.findViewById(R.id.txt_signin);
        txtheader.setText(getString(R.string.your_transaction_header));
        setupViewPager(viewPager);
        tabLayout = view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        AppBarLayout appBarLayout = view.findViewById(R.id.layout_top);
        wrapTabIndicatorToTitle(tabLayout, 30, 30);

        if (getArguments() != null && getArguments().getString("viascheduletrip").equals("scheduletrip")) {
            System.out.printf("called in the schedulet trip");
        }
        imgbtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backButtonFunction();
            }
        });

    }

    void selectPage(int pageIndex) {
        tabLayout.setScrollPosition(pageIndex, 0f, true);
        viewPager.setCurrentItem(pageIndex);
    }


    /**
     * Pages use the child fragment manager because they live inside this fragment. The order of
     * the add calls sets both page index and tab order: 0 is all, 1 is money in, 2 is money out.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new YourWalletTransAllFragment(), getString(R.string.yourwalletTransaction_all));
        adapter.addFragment(new YourWalletTransMoneyInFragment(), getString(R.string.yourwalletTransaction_money_in));
        adapter.addFragment(new YourWalletTransMoneyOutFragment(), getString(R.string.yourwalletTransaction_money_out));
        viewPager.setAdapter(adapter);
    }

    /**
     * Values are in pixels. On API 17 and later, start and end margins are used so they flip in
     * right-to-left layouts, and older versions fall back to fixed left and right.
     */
    private void setMargin(ViewGroup.MarginLayoutParams p, int startMargin, int endMargin) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            p.setMarginStart(startMargin);
            p.setMarginEnd(endMargin);
        } else {
            p.leftMargin = startMargin;
            p.rightMargin = endMargin;
        }

    }

    /**
     * Child 0 of a TabLayout is the strip that holds one view per tab. Each tab loses its minimum
     * width and horizontal padding so it wraps its title, and then gets margins: the first tab
     * gets external before and internal after, the last tab the reverse, and middle tabs internal
     * on both sides. With 30 and 30 and three tabs, every tab ends up with 30 on each side. With a
     * single tab, the first-tab branch wins, so its end margin is internal.
     */
    public void wrapTabIndicatorToTitle(TabLayout tabLayout, int external, int internal) {
        View tabStrip = tabLayout.getChildAt(0);
        if (tabStrip instanceof ViewGroup) {
            ViewGroup tabStripGroup = (ViewGroup) tabStrip;
            int childCount = ((ViewGroup) tabStrip).getChildCount();
            for (int i = 0; i < childCount; i++) {
                View tabView = tabStripGroup.getChildAt(i);

                tabView.setMinimumWidth(0);

                tabView.setPadding(0, tabView.getPaddingTop(), 0, tabView.getPaddingBottom());
                if (tabView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
                    if (i == 0) {
                        // left
                        setMargin(layoutParams, external, internal);
                    } else if (i == childCount - 1) {
                        // right
                        setMargin(layoutParams, internal, external);
                    } else {
                        // internal
                        setMargin(layoutParams, internal, internal);
                    }
                }
            }

            // Changed margins on existing layout params take effect only after a new layout pass.
            tabLayout.requestLayout();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public void onBackButton(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back acts on key-up only, and both phases of the back key are consumed so the
                // activity's own back handling does not run.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    backButtonFunction();
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    public void backButtonFunction() {
        Utils.switchContent(R.id.frame_mainactivity, "MyWalletFragment", Objects.requireNonNull(getActivity()), null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
    }

    public void removeFragment(String tag) {
        Utils.CURRENT_TAG = null;
        FragmentManager fragmentManager = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        fragmentManager.beginTransaction().remove(fragment).commit();
    }


    /**
     * Keeps fragments and titles in two parallel lists filled by addFragment, so index i in one
     * matches index i in the other. Pages must be added before the adapter is set on the pager.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        private int noOfTabs;

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);

            noOfTabs = noOfTabs;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same instance each time; FragmentPagerAdapter asks for an item only when
            // no fragment for that position is already in the manager.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {

            return mFragmentList.size();
        }

        void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
