/*
 * Serves pager pages from a list shared with NearbyMainActivity: the page at an index is that list
 * entry cast to Fragment, and the count is the list size.
 */
package com.melvavan.team.controller.nearby;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class NearbyPagerAdapter extends FragmentPagerAdapter {
    private ArrayList fragments;
    final NearbyMainActivity activity;

    public NearbyPagerAdapter(NearbyMainActivity activity, FragmentManager fm, ArrayList fragments) {
        super(fm);
        this.activity = activity;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int index) {
        // The pager asks only for indices below getCount(), so the entry exists; every element
        // must be a Fragment or the cast throws.
        return (Fragment) fragments.get(index);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
