/*
 * Keeps the two header tabs of the city selection screen in step with the ViewPager: when a page
 * is selected it swaps text colour and background between the left and right tabs. The scroll
 * callbacks do nothing.
 */
package com.melvavan.team.controller.more;

import android.graphics.Color;

import com.melvavan.team.R;

public class TabSwitchListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

	public TabSwitchListener(DestinationSelectYoujiCityActivity destinationSelectYoujiCityActivity) {
		this.activity = destinationSelectYoujiCityActivity;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	// 切换页面时同步顶部两个标签的选中样式
	@Override
	public void onPageSelected(int arg0) {
		// Page 0 marks the left tab as selected with white text and the pressed left background,
		// and page 1 does the same for the right tab; any other index changes nothing.
		switch (arg0) {
		case 0:
			activity.chnTab.setTextColor(Color.parseColor("#FFFFFF"));
			activity.foreignTab.setTextColor(activity.getResources()
					.getColor(R.color.title_color));
			activity.chnLayout
					.setBackgroundResource(R.drawable.button_left_background_pressed);
			activity.foreignLayout
					.setBackgroundResource(R.drawable.button_right_background_normal);
			break;
		case 1:
			activity.chnTab.setTextColor(activity.getResources().getColor(
					R.color.title_color));
			activity.foreignTab.setTextColor(Color.parseColor("#FFFFFF"));
			activity.chnLayout
					.setBackgroundResource(R.drawable.button_left_background_normal);
			activity.foreignLayout
					.setBackgroundResource(R.drawable.button_right_background_pressed);
			break;
		}
	}

	final DestinationSelectYoujiCityActivity activity;
}
