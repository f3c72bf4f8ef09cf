/*
 * Pages through fragments with FragmentStatePagerAdapter. The page count comes from the
 * constructor, not from the size of the fragment list.
 */
package com.lorvetra.randtune.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PagerAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;
    List<Fragment> fragmentList;

    public PagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        fragmentList = new ArrayList<>();
        Log.d("ADAPTER", "num of tabs == " + mNumOfTabs);
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // getItem reads from fragmentList, so setFragments must supply at least mNumOfTabs
        // fragments, or paging throws IndexOutOfBoundsException.
        return mNumOfTabs;
    }

    public void setFragments(List<Fragment> list) {
        // Appends rather than replaces, so a second call keeps the first list's fragments at the
        // front.
        fragmentList.addAll(list);
    }
}
