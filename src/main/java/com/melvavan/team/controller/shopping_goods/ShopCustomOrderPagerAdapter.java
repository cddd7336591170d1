/*
 * Supplies the pages of a ViewPager from a fragment list given by ShopCustomOrderFragmentActivity;
 * the count is the list size, and each page is the element at that index.
 */
package com.melvavan.team.controller.shopping_goods;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * ViewPager adapter for the customized order fragment list
 */
public class ShopCustomOrderPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	ArrayList fragments;
	final ShopCustomOrderFragmentActivity activity;
	
	/**
	 * The class constructor.
	 * 
	 * @param fm
	 * @param fragments
	 */
	public ShopCustomOrderPagerAdapter(
			ShopCustomOrderFragmentActivity activity,
			android.support.v4.app.FragmentManager fm,
			ArrayList fragments) {
		super(fm);
		this.activity = activity;
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		// Every element must be a Fragment and position must be below getCount, or the cast or the
		// lookup throws.
		return (Fragment) fragments.get(position);
	}
}
