package com.melvavan.team.adapter;

import android.widget.ImageView;
import android.widget.TextView;

//定义Holder 类用属缓存的view出来的View
class CircleTeamHolder {
	/**
	 * Cached row views for CircleTeamAdapter, stored as the row view's tag.
	 */
	public TextView dest;
	public TextView nickname;
	public ImageView image;
	public ImageView statusImage;
	public ImageView headImage;
	final CircleTeamAdapter owner;

	CircleTeamHolder(CircleTeamAdapter adapter) {
		owner = adapter;
	}
}
