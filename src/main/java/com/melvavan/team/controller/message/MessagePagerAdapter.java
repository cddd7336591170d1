/*
 * Supplies MessageMainActivity's ViewPager with a fixed list of fragments, returned by position.
 */
package com.melvavan.team.controller.message;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

public class MessagePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
	
	final MessageMainActivity activity;
    /**
     * Page order equals list order, and getCount is the list's size.
     */
    private ArrayList fragments;

    public MessagePagerAdapter(MessageMainActivity aty, android.support.v4.app.FragmentManager fm, ArrayList fragmentList)
    {
        super(fm);
        activity = aty;
        fragments = fragmentList;
    }

    @Override
    public Fragment getItem(int position)
    {
        return (Fragment)fragments.get(position);
    }

    @Override
    public int getCount()
    {
        return fragments.size();
    }
}
