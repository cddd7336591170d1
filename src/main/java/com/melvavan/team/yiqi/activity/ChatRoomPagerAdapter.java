/*
 * Pages the chat room's grids, one page per entry in activity.gridViews. Each page adds or removes
 * the view at its own index, and that same view is returned as the page key. Nothing is saved or
 * restored across state changes.
 */
package com.melvavan.team.yiqi.activity;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class ChatRoomPagerAdapter extends PagerAdapter {
	final ChatRoomActivity activity;

	ChatRoomPagerAdapter(ChatRoomActivity chatRoomActivity) {
		this.activity=chatRoomActivity;
	}

	// 实例化页卡
	@Override
	public Object instantiateItem(View arg0, int arg1) {
		((ViewPager) arg0).addView(activity.gridViews.get(arg1));
		// The view itself is returned as the page key, so isViewFromObject can compare by
		// identity.
		return activity.gridViews.get(arg1);
	}

	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView(activity.gridViews.get(arg1));
	}

	// 返回页卡的数量
	@Override
	public int getCount() {
		// The page count follows the size of the list at call time, so changes to the list only
		// show after the pager is refreshed.
		return activity.gridViews.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {

		return arg0 == arg1;
	}

	@Override
	public Parcelable saveState() {
		// Returning null means no pager state is kept across configuration changes.
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public void startUpdate(View arg0) {

	}

	@Override
	public void finishUpdate(View arg0) {

	}
}
