/*
 * Supplies a ViewPager with fragments and their tab titles from two parallel lists, where a
 * fragment and the title added with it share one index; the page count is the fragment list's
 * size.
 */
package com.jk.module.library.ui;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jk.module.library.common.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager Adapter
 */
public class BaseViewPagerAdapter extends FragmentStatePagerAdapter {

    private final List<BaseFragment> myFragments = new ArrayList<>();
    private final List<String> myFragmentTitles = new ArrayList<>();


    public BaseViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Appends to both lists together to keep them aligned; it does not notify the adapter, so
     * pages added after the ViewPager reads the count need notifyDataSetChanged.
     */
    public void addFragment(BaseFragment fragment, String title) {
        myFragments.add(fragment);
        myFragmentTitles.add(title);
    }

    @Override
    public BaseFragment getItem(int position) {
        return myFragments.get(position);
    }

    @Override
    public int getCount() {
        return myFragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return myFragmentTitles.get(position);
    }

}
