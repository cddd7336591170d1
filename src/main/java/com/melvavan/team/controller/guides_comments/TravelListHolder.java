/*
 * View holder for one travel list row, caching its child views and the position it was last bound
 * to.
 */
package com.melvavan.team.controller.guides_comments;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TravelListHolder {
	
	final TravelListAdapter adapter;
	
	/**
	 * Written by getView on every bind, so it always holds the row this holder currently shows.
	 */
	public int position;
	public TextView titleView;
	public TextView destView;
	public TextView dateView;
	public TextView timeView;
	public ImageView coverImage;
	public ImageView statusImage;
	public RelativeLayout maskLayout;
	
	public TravelListHolder(TravelListAdapter adapter) {
		this.adapter = adapter;
	}

}
