package com.melvavan.team.controller.message;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * Pages come straight from the given list by position, and its size is the page count.
 */
public class MessagePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
	
	final MessageMainActivity activity;
    private ArrayList fragments;

    public MessagePagerAdapter(MessageMainActivity aty, android.support.v4.app.FragmentManager fm, ArrayList arraylist)
    {
        super(fm);
        activity = aty;
        fragments = arraylist;
    }

    @Override
    public Fragment getItem(int i)
    {
        return (Fragment)fragments.get(i);
    }

    @Override
    public int getCount()
    {
        return fragments.size();
    }
}
