/*
 * Feeds a fixed list of fragments to a ViewPager. getItem returns the element at the page
 * position, so every element must be a Fragment, and getCount is the list size.
 */
package com.melvavan.team.controller.more;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class FragmentPageAdapter extends FragmentPagerAdapter {

    private ArrayList fragments;
    final DestMulByExtDataFragmentActivity activity;

    public FragmentPageAdapter(DestMulByExtDataFragmentActivity destList,
            FragmentManager fragmentManager, ArrayList fragments) {
        super(fragmentManager);
        activity = destList;
        this.fragments = fragments;
    }

    public Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }

    public int getCount() {
        return fragments.size();
    }

}
