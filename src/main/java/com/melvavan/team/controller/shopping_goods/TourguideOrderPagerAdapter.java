/*
 * Backs the order ViewPager of TourguideOrderlistActivity with a list of fragments: getCount
 * returns the list size, and getItem returns the element at the page index.
 */
package com.melvavan.team.controller.shopping_goods;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * ViewPager adapter holding the fragments of the tourguide order list.
 */
public class TourguideOrderPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    ArrayList fragments;
    final TourguideOrderlistActivity activity;

    public TourguideOrderPagerAdapter(TourguideOrderlistActivity activity,
                                      android.support.v4.app.FragmentManager fm,
                                      ArrayList fragments) {
        super(fm);
        this.activity = activity;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The raw list is cast per element, so it must hold only Fragments; an index at or past
        // the size throws.
        return (Fragment) fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
