/*
 * Shows the activity's moreViews list as ViewPager pages. Each page object is the view itself, so
 * isViewFromObject compares by identity, and views are added to or removed from the pager by
 * position. No state is kept across recreation: saveState returns null and restoreState ignores
 * its input.
 */
package com.melvavan.team.yiqi.activity;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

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
		// The count reads moreViews directly, so changes to that list need the adapter to be
		// notified.
		return activity.moreViews.size();
	}

	@Override
	public Object instantiateItem(View container, int position)
	{
		((ViewPager)container).addView((View)activity.moreViews.get(position));
		return activity.moreViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader)
	{
	}

	@Override
	public Parcelable saveState()
	{
		return null;
	}

	@Override
	public void startUpdate(View container)
	{
	}
	
	@Override
	public void destroyItem(View container, int position, Object object)
	{
		((ViewPager)container).removeView((View)activity.moreViews.get(position));
	}
	
	@Override
	public void finishUpdate(View arg0) {
	}
}
