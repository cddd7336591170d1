/*
 * Keeps the sort tabs in step with the pager. When a page is selected, whether by swiping or by a
 * tab click, the activity's tab helper highlights the tab with the same index; scroll callbacks
 * are ignored.
 */
package com.melvavan.team.controller.guides_comments;

class LeaderboardPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

	final GuidesLeaderboardActivity activity;

	LeaderboardPageChangeListener(
			GuidesLeaderboardActivity leaderboardActivity) {
		activity = leaderboardActivity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	// 页面切换后更新排序标签的状态
	@Override
	public void onPageSelected(int position) {
		activity.tabHelper.updateTabs(position);
	}
}
