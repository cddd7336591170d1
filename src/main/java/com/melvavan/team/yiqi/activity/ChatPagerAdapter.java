/*
 * Pages a ViewPager through the activity's morePages list, the single store for pages: the count,
 * each page added or removed and each returned key all come from it by position. Because
 * instantiateItem returns the View itself as its key, isViewFromObject matches by identity. No
 * page state is saved or restored.
 */
package com.melvavan.team.yiqi.activity;

import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;

/* An adapter for more pages */
class ChatPagerAdapter extends PagerAdapter {

	final ChatActivity activity;
	
	ChatPagerAdapter(ChatActivity activity){
		super();
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		return activity.morePages.size();
	}
	
	/**
	 * The container is cast to ViewPager, so this adapter only works inside one.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) activity.morePages.get(position));
		return activity.morePages.get(position);
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) activity.morePages.get(position));
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		//do nothing
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
		//do nothing
	}

	@Override
	public void finishUpdate(View container) {
		//do nothing
	}
}
