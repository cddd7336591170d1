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
			activity.pageDot0.setImageDrawable(activity.getResources().getDrawable(R.drawable.page_focused));
			activity.pageDot1.setImageDrawable(activity.getResources().getDrawable(R.drawable.page_unfocused));
			break;
		case 1:
			activity.focusPage(activity.pageDot1, activity.pageTitle1, activity.pageIcon1, activity.pageIconFocused1);
			break;
		case 2:
			activity.focusPage(activity.pageDot2, activity.pageTitle2, activity.pageIcon2, activity.pageIconFocused2);
			break;
		case 3:
			activity.focusPage(activity.pageDot3, activity.pageTitle3, activity.pageIcon3, activity.pageIconFocused3);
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
