/*
 * Updates the emoji pager's page indicators when a page is selected. Page 0 sets its focused and
 * unfocused icons directly. Pages 1 to 3 hand their indicator, grid, image ids and names to
 * activity.bindEmojiGrid, and any other index does nothing.
 */
package com.melvavan.team.yiqi.activity;

import android.support.v4.view.ViewPager;

import com.melvavan.team.R;

class PageChangeListener implements ViewPager.OnPageChangeListener {
	final ChatRoomActivity activity;

	PageChangeListener(ChatRoomActivity chatRoomActivity) {
		this.activity=chatRoomActivity;
	}

	@Override
	public void onPageSelected(int arg0) {

		// 切换页面后更新对应的指示图标
		switch (arg0) {
		case 0:
			// Only the first two indicators are changed here; any others keep their current
			// images.
			activity.page0Select.setImageDrawable(activity.getResources().getDrawable(R.drawable.page_focused));
			activity.page1Select.setImageDrawable(activity.getResources().getDrawable(R.drawable.page_unfocused));
			break;
		case 1:
			// Each of these pages passes its own indicator, grid and emoji arrays, so page n uses
			// grid n+1 and arrays numbered n+1.
			activity.bindEmojiGrid(activity.page1Select, activity.grid2, activity.emojiIds2, activity.emojiNames2);
			break;
		case 2:
			activity.bindEmojiGrid(activity.page2Select, activity.grid3, activity.emojiIds3, activity.emojiNames3);
			break;
		case 3:
			activity.bindEmojiGrid(activity.page3Select, activity.grid4, activity.emojiIds4, activity.emojiNames4);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}
}
