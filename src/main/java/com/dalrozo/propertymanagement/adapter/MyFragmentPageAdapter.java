/*
 * Feeds a ViewPager its pages from two lists matched by index. fragments gives each page and the
 * page count, and titles gives the tab label at the same position.
 */
package com.dalrozo.propertymanagement.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalrozo.propertymanagement.core.BaseFragment;

import java.util.List;

/**
 * Tabs of fragments with their titles, paired by index.
 */
public class MyFragmentPageAdapter extends FragmentPagerAdapter {
    private final List<BaseFragment> fragments;
    private final List<String> titles;

    public MyFragmentPageAdapter(FragmentManager fm, List<BaseFragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least as many entries as fragments, or asking for the title of a later
        // tab throws IndexOutOfBoundsException.
        return titles.get(position);
    }
}
