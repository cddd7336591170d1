package com.melvavan.team.yiqi.activity;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages are the activity's pagerViews list, read live on every call, so the count and the views
 * always come from the same list.
 */
class ChatImagePagerAdapter extends PagerAdapter
{

	final ChatRoomActivity activity;

	ChatImagePagerAdapter(ChatRoomActivity chatroomactivity)
	{
		activity = chatroomactivity;
	}

	@Override
	public int getCount()
	{
		return activity.moreViews.size();
	}

	@Override
	public Object instantiateItem(View view, int i)
	{
		((ViewPager)view).addView((View)activity.moreViews.get(i));
		// The page view itself is the key object, which is why isViewFromObject compares with ==.
		return activity.moreViews.get(i);
	}

	@Override
	public boolean isViewFromObject(View view, Object obj)
	{
		return view == obj;
	}

	@Override
	public void restoreState(Parcelable parcelable, ClassLoader classloader)
	{
	}

	@Override
	public Parcelable saveState()
	{
		// No pager state is kept, so nothing is restored after recreation.
		return null;
	}

	@Override
	public void startUpdate(View view)
	{
	}
	
	@Override
	public void destroyItem(View view, int i, Object obj)
	{
		((ViewPager)view).removeView((View)activity.moreViews.get(i));
	}
	
	@Override
	public void finishUpdate(View arg0) {
	}
}
