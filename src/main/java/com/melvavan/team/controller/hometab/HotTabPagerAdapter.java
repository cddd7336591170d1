/*
 * Hands a ViewPager the fragments of a caller-built list by index, with the page count equal to
 * the list size; the list is raw-typed, so getItem casts each entry to Fragment.
 */
package com.melvavan.team.controller.hometab;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

public class HotTabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	private ArrayList fragments;
	final FeaturedTravelFragment fragment;
	
	public HotTabPagerAdapter(FeaturedTravelFragment fragment,android.support.v4.app.FragmentManager fm,ArrayList fragments) {
		super(fm);
		this.fragment =fragment;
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
