/*
 * Hosts a two-tab pager whose pages list repair and maintenance orders awaiting evaluation, and
 * keeps each tab title showing its pending count. onViewCreated fills the titles and fragments
 * lists in matching order, so index 0 is repair and index 1 is maintenance. It then gives both
 * lists to MPagerAdapter and binds the TabLayout to the pager. Count events arriving on the main
 * thread rewrite a title through setPageTitle.
 */
package com.dalrozo.propertymanagement.fragment.repair;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.core.BaseFragment;
import com.dalrozo.propertymanagement.core.MyEvent;

import java.util.ArrayList;
import java.util.List;

public class RepairEvaluateFragment extends BaseFragment {

    private ImageView ivLeft;
    private TextView tvTitle;
    private TextView tvRight;
    private ImageView ivRight;
    private TabLayout tabTitle;
    private ViewPager vpPager;
    private MPagerAdapter adapter;
    /**
     * Pages and titles are matched by index, and the adapter keeps these same list objects, so a
     * title set through the adapter changes this list too.
     */
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();

    public RepairEvaluateFragment() {}

    public static RepairEvaluateFragment newInstance() {
        
        RepairEvaluateFragment fragment = new RepairEvaluateFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_with_tab;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        setTitleStr("待评价");
        setPopOrFinish();

        ivLeft = findViewById(R.id.iv_left);
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);
        ivRight = findViewById(R.id.iv_right);
        tabTitle = findViewById(R.id.tab_title);
        vpPager = findViewById(R.id.vp_pager);

        titles.add("维修");
        titles.add("维保");

        fragments.add(RepairEvaluateWaitingFragment.newInstance());
        fragments.add(MaintanceEvaluateWaitingFragment.newInstance());

        tabTitle.setTabMode(TabLayout.MODE_FIXED);
        adapter = new MPagerAdapter(getChildFragmentManager(), fragments, titles);
        vpPager.setAdapter(adapter);

        // With only two pages, a limit of 3 keeps both pages attached whichever tab is showing.
        vpPager.setOffscreenPageLimit(3);
        // Binding after the adapter is set lets the tab strip take its labels from getPageTitle.
        tabTitle.setupWithViewPager(vpPager);
    }

    /**
     * The unqualified case labels mean the tag is an enum. The payload is read as an Integer
     * count. A count of 0 restores the plain title, and any other count is appended in
     * parentheses: a repair count of 3 gives tab 0 its base title followed by (3). Other tags
     * change nothing.
     */
    @Override
    public void onMainThreadEvent(MyEvent noEvent) {
        super.onMainThreadEvent(noEvent);
        switch (noEvent.getTag()) {
            case RepairEvaluatecount:
                Integer count = (Integer) noEvent.getObject();
                if (count == 0) {
                    adapter.setPageTitle(0, "维修");
                    
                } else {
                    adapter.setPageTitle(0, "维修(" + count + ")");
                }
                break;

            case MaintanceEvaluatecount:
                Integer maintanceCount = (Integer) noEvent.getObject();
                if (maintanceCount == 0) {
                    adapter.setPageTitle(1, "维保");
                    
                } else {
                    adapter.setPageTitle(1, "维保(" + maintanceCount + ")");
                }
                break;

        }
    }

    public class MPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> mFragmentList;
        private List<String> mTitles;

        public MPagerAdapter(FragmentManager fm, List<BaseFragment> fragList, List<String> titles) {
            super(fm);
            mFragmentList = fragList;
            mTitles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            // An empty list yields null here, but getCount then reports 0.
            return mFragmentList.size() != 0 ? mFragmentList.get(position) : null;
        }

        @Override
        public int getCount() {
            return mFragmentList == null ? 0 : mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.size() != 0 ? mTitles.get(position) : "";
        }

        /**
         * Positions outside the title list are ignored. notifyDataSetChanged is what makes the tab
         * strip re-read its titles.
         */
        public void setPageTitle(int position, String title) {
            if (position >= 0 && position < mTitles.size()) {
                mTitles.set(position, title);
                notifyDataSetChanged();
            }
        }
    }
}
