/*
 * Builds a two-tab jobs screen: a ViewPager fed by a FragmentPagerAdapter on the child fragment
 * manager, with a TabLayout bound to it. onCreate copies the "from" argument into the static
 * strfromJob before any view exists. onCreateView then builds the pager, may jump to the second
 * tab, and routes both the header back button and the hardware back key to backButtonFunction.
 * Because strfromJob is static, it always holds the value set by the most recently created
 * instance.
 */
package com.AC247.user.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.AC247.user.Activities.MainActivity;
import com.AC247.user.CustomViews.CustomTextView;
import com.AC247.user.Helpers.Utils;
import com.AC247.user.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Hosts the customer's jobs in two tabs (Past, Upcoming) in a ViewPager. The "from" argument says
 * where the screen was opened from ("" or "home": back removes this fragment; anything else, such
 * as "trip": back restarts MainActivity). "viascheduletrip" = "scheduletrip" opens the Upcoming tab.
 */
public class YourJobsFragment extends Fragment {

    /** Read by the tabs' back handling; never null. */
    public static String strfromJob = "";

    ViewPager viewPager;
    View view;
    TabLayout tabLayout;
    CustomTextView txtheader;
    ImageButton imgbtnBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset first so that, when no "from" argument is given, a value left by an earlier
        // instance does not carry over.
        strfromJob = "";
        if (getArguments() != null && getArguments().getString("from") != null) {
            strfromJob = getArguments().getString("from");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_yourjobs, container, false);
        initView(view);
        onBackButton(view);
        return view;
    }

    void initView(View view) {
        viewPager = view.findViewById(R.id.viewpager);
        imgbtnBack = view.findViewById(R.id.imgbtn_back);
        txtheader = view.findViewById(R.id.txt_signin);
        txtheader.setText(getString(R.string.your_jobs_header));
        // The adapter is set before the TabLayout is bound, so the tabs are built from its two
        // page titles.
        setupViewPager(viewPager);
        tabLayout = view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // Calling equals on the literal avoids a null check when the argument is missing; index 1
        // is Upcoming, the second page added in setupViewPager.
        if (getArguments() != null && "scheduletrip".equals(getArguments().getString("viascheduletrip"))) {
            selectPage(1);
        }
        imgbtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backButtonFunction();
            }
        });
    }

    void selectPage(int pageIndex) {
        // Moves the tab indicator straight to the page, then switches the pager to match.
        tabLayout.setScrollPosition(pageIndex, 0f, true);
        viewPager.setCurrentItem(pageIndex);
    }

    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager is used because the two pages are nested inside this
        // fragment.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new YourJobsPastFragment(), getString(R.string.yourjobs_past));
        adapter.addFragment(new YourJobsUpcomingFragment(), getString(R.string.yourjobs_upcoming));
        viewPager.setAdapter(adapter);
    }

    public void onBackButton(View view) {
        // The root view must be focusable and hold focus, or its key listener never receives the
        // back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP gives one back action per press. Returning true for
                // both the down and the up event consumes the key, so the activity does not handle
                // back as well.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    backButtonFunction();
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    /** The same rule as the tabs' back: "" or "home" removes this screen, else MainActivity restarts. */
    public void backButtonFunction() {
        if (strfromJob.equals("") || strfromJob.equals("home")) {
            // Utils.CURRENT_TAG is cleared before this fragment is removed from the activity's
            // fragment manager.
            Utils.CURRENT_TAG = null;
            FragmentManager fm = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
            fm.beginTransaction().remove(this).commit();
        } else {
            startActivity(new Intent(getActivity(), MainActivity.class));
            // overridePendingTransition comes right after startActivity so the fade applies to
            // this switch.
            Objects.requireNonNull(getActivity()).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            getActivity().finish();
        }
    }

    /**
     * Fragments and titles are kept in two parallel lists, matched by index; addFragment is the
     * only place that fills them, so the lists always stay the same length.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance created in setupViewPager; FragmentPagerAdapter calls getItem
            // only when it holds no fragment for that position.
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
