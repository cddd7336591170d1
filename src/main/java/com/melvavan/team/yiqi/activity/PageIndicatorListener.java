/*
 * Updates the emoji panel when the pager changes page. Page 0 marks the first indicator focused
 * and the second unfocused. Pages 1 to 3 pass the matching indicator, grid, id array and name
 * array to showExpressionPage. Any other page number does nothing.
 */
package com.melvavan.team.yiqi.activity;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.melvavan.team.R;

class PageIndicatorListener implements OnPageChangeListener {

	final ChatActivity activity;
	
	PageIndicatorListener(ChatActivity activity){
		this.activity = activity;
	}
	/**
	 * The scroll-state and scroll-offset callbacks need no work; only the selected page matters.
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		switch (arg0) {
		case 0:
			activity.page0Indicator.setImageDrawable(activity.getResources().getDrawable(R.drawable.page_focused));
			activity.page1Indicator.setImageDrawable(activity.getResources().getDrawable(R.drawable.page_unfocused));
			break;
		case 1:
			activity.showExpressionPage(activity.page1Indicator,
					activity.expressionGrid2, activity.expressionIdsPage2,
					activity.expressionNamesPage2);
			break;
		case 2:
			activity.showExpressionPage(activity.page2Indicator,
					activity.expressionGrid3, activity.expressionIdsPage3,
					activity.expressionNamesPage3);
			break;
		case 3:
			activity.showExpressionPage(activity.page3Indicator,
					activity.expressionGrid4, activity.expressionIdsPage4,
					activity.expressionNamesPage4);
			break;
		}
	}
}
