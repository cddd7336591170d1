/*
 * Caches a trip row's views; nickname and headImage are filled only when the adapter shows
 * members.
 */
package com.melvavan.team.adapter;

import android.widget.ImageView;
import android.widget.TextView;

//定义Holder 类用属缓存的view出来的View
class HotTripHolder {
	public TextView dest;
	public TextView nickname;
	public ImageView cover;
	public ImageView headImage;
	final HotTripAdapter owner;

	HotTripHolder(HotTripAdapter adapter) {
		owner = adapter;
	}
}
