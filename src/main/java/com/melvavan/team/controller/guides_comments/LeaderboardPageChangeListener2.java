/*
 * Keeps the tab highlight and screen title in step with the ViewPager when the page changes,
 * including when the user swipes. Scroll events are ignored.
 */
package com.melvavan.team.controller.guides_comments;

class LeaderboardPageChangeListener2 implements android.support.v4.view.ViewPager.OnPageChangeListener{
	final GuidesLeaderboardTop100Activity activity;
	LeaderboardPageChangeListener2(GuidesLeaderboardTop100Activity activity){
		this.activity=activity;
	}

	@Override
	public void onPageSelected(int index) {
		activity.tabHelper.selectTab(index);
		activity.updateTitle(index);
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
}
