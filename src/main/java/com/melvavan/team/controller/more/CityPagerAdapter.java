package com.melvavan.team.controller.more;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * Serves the given list in order. Every element must be a Fragment, or the cast in a(int) throws.
 */
public class CityPagerAdapter extends android.support.v4.app.v {

	public CityPagerAdapter(DestinationSelectYoujiCityActivity destinationSelectYoujiCityActivity,
			android.support.v4.app.o fm, ArrayList fragments) {
		super(fm);
		this.activity = destinationSelectYoujiCityActivity;
		this.fragments = fragments;
	}

	@Override
	public Fragment a(int position) {
		// A position outside 0..size-1 throws IndexOutOfBoundsException.
		return (Fragment) fragments.get(position);
	}

	@Override
	public int b() {
		return fragments.size();
	}

	private ArrayList fragments;
	final DestinationSelectYoujiCityActivity activity;
}
