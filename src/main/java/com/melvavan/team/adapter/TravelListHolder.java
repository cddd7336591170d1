/*
 * Caches a travel row's label and cover image views, linked to the adapter that created them.
 */
package com.melvavan.team.adapter;

import android.widget.ImageView;
import android.widget.TextView;

//定义Holder 类用属缓存的view出来的View
class TravelListHolder {
	public TextView label;
	public ImageView image;
	final TravelListAdapter owner;

	TravelListHolder(TravelListAdapter adapter) {
		owner = adapter;
	}
}
