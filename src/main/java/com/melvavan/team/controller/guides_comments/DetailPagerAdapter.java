/*
 * Serves pager pages by position from the fragment list that GuidesCommentsDetailActivity passes
 * in.
 */
package com.melvavan.team.controller.guides_comments;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

class DetailPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    ArrayList fragments;
    final GuidesCommentsDetailActivity activity;

    public DetailPagerAdapter(GuidesCommentsDetailActivity this$0,
                              android.support.v4.app.FragmentManager fm, ArrayList fragments) {
        super(fm);
        activity = this$0;
        // The list is kept by reference, and its size is the page count. Every entry must be a
        // Fragment, or getItem's cast fails.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int arg0) {
        return (Fragment) fragments.get(arg0);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
