/*
 * Feeds a ViewPager from a caller-supplied list of fragments: the page count is the list size, and
 * each position returns the element at that index cast to Fragment, so list order is page order.
 */
package com.melvavan.team.controller.more;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

public class CityPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	public CityPagerAdapter(DestinationSelectYoujiCityActivity destinationSelectYoujiCityActivity,
			android.support.v4.app.FragmentManager fm, ArrayList fragments) {
		super(fm);
		this.activity = destinationSelectYoujiCityActivity;
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	private ArrayList fragments;
	final DestinationSelectYoujiCityActivity activity;
}
