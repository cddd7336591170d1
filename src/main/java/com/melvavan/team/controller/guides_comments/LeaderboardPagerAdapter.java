/*
 * Serves the leaderboard fragments to the ViewPager straight from the list it is given. The page
 * index therefore equals the list index and the tab index used by SortTabController; the list is
 * held by reference.
 */
package com.melvavan.team.controller.guides_comments;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

class LeaderboardPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	final GuidesLeaderboardActivity activity;
	ArrayList fragments;

	public LeaderboardPagerAdapter(
			GuidesLeaderboardActivity leaderboardActivity,
			android.support.v4.app.FragmentManager fm,
			ArrayList fragments) {
		super(fm);
		activity = leaderboardActivity;
		this.fragments = fragments;
	}

	// 返回指定页的Fragment
	@Override
	public Fragment getItem(int position) {
		return (Fragment) fragments.get(position);
	}

	// 页数
	@Override
	public int getCount() {
		return fragments.size();
	}

}
