/*
 * Supplies the activity's prebuilt expressionPages views to a ViewPager. Each page view is added
 * to the pager when it is instantiated and removed when it is destroyed. The view itself is
 * returned as the page key, which is why isViewFromObject compares by identity. State saving keeps
 * nothing and returns null.
 */
package com.melvavan.team.yiqi.activity;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class ImagePagerAdapter extends PagerAdapter {
	
	final ChatActivity activity;

	ImagePagerAdapter(final ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public Object instantiateItem(View v, int position) {
		((ViewPager) v).addView((View) activity.expressionPages.get(position));
		return activity.expressionPages.get(position);
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public void startUpdate(View v) {
	}

	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView((View) activity.expressionPages.get(arg1));
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public int getCount() {
		return activity.expressionPages.size();
	}

	@Override
	public void finishUpdate(View v) {
	}

}
