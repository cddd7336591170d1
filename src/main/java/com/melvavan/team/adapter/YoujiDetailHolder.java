/*
 * Caches the views of one photo row in the travel note detail list so YoujiDetailAdapter can
 * rebind a recycled row without repeated lookups; position holds the row last bound to it.
 */
package com.melvavan.team.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 浏览游记详细的Holder
 * 
 */
public class YoujiDetailHolder {
	final YoujiDetailAdapter adapter;

	public int position;

	public ImageView photo;
	public TextView descText;
	public TextView dateText;
	public TextView destText;
	public TextView commentText;
	public TextView collectCountText;
	public ImageView collectImage;
	public RelativeLayout collectDiv;
	public RelativeLayout shareDiv;
	public RelativeLayout commentDiv;
	// 点击图片放大时用
	public FrameLayout photoDiv;
	public LinearLayout locateDiv;

	public YoujiDetailHolder(YoujiDetailAdapter adapter) {
		this.adapter = adapter;
	}
}
