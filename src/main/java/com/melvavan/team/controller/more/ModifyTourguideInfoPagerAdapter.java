/*
 * Feeds ModifyTourguideInfoActivity's view pager from a list of fragments given by the caller, in
 * list order, with the list size as the page count.
 */
package com.melvavan.team.controller.more;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
class ModifyTourguideInfoPagerAdapter
	extends android.support.v4.app.FragmentPagerAdapter
{

	final ModifyTourguideInfoActivity activity;
	/**
	 * Holds the caller's list itself, not a copy. Each element must be a Fragment, or getItem
	 * throws ClassCastException.
	 */
	private ArrayList fragments;

	public ModifyTourguideInfoPagerAdapter(ModifyTourguideInfoActivity infoActivity, android.support.v4.app.FragmentManager manager, ArrayList fragmentList)
	{
		super(manager);
		activity = infoActivity;
		fragments = fragmentList;
	}

	public Fragment getItem(int position)
	{
		// position must be a valid index; the page count comes from the same list.
		return (Fragment)fragments.get(position);
	}

	public int getCount()
	{
		return fragments.size();
	}
}
