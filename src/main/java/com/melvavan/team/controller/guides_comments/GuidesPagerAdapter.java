/*
 * Feeds a fixed list of fragments to a ViewPager by position, and the count follows the list size.
 */
package com.melvavan.team.controller.guides_comments;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

class GuidesPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
	final GuidesLeaderboardTop100Activity activity;
	ArrayList fragments;
	public GuidesPagerAdapter(GuidesLeaderboardTop100Activity activity, android.support.v4.app.FragmentManager fm, ArrayList fragments) {
		super(fm);
		this.activity=activity;
		this.fragments=fragments;
		
	}

	
	@Override
	public Fragment getItem(int i) {
		// Each element must be a support Fragment, or the cast throws.
		return (Fragment) fragments.get(i);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	
}
