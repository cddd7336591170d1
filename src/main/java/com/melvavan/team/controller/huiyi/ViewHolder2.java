/*
 * Caches one detail row's views so a recycled row skips the lookups; adapter is the owning
 * adapter.
 */
package com.melvavan.team.controller.huiyi;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder2 {
	public ImageView photo;// 相册
	public TextView desc;// 描述
	public TextView dest;// 目的地
	public TextView date;// 日期
	public TextView commentCountText;// 评论数量
	public TextView collectCountText;//收藏数量
	public ImageView collectImage;//收藏图标
	public RelativeLayout collectDiv;//收藏
	public RelativeLayout commentDiv;//评论
	public RelativeLayout shareDiv;//分享
	public FrameLayout photoDiv;//图片
	public LinearLayout locateDiv;//定位
	/**
	 * The row this holder last showed, set again on every bind in getView.
	 */
	public int position;

	final YoujiDetailAdapter adapter;
	ViewHolder2(YoujiDetailAdapter adapter) {
		this.adapter = adapter;
	}
}
