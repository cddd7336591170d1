/*
 * Caches the views of one nearby place row so NearbyAdapter can refill a recycled row without
 * looking them up again.
 */
package com.melvavan.team.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 周边列表项holder
 */
class NearbyHolder {
	// UI
	// 名称
	public TextView name;
	// 地址
	public TextView address;
	// 距离
	public TextView distance;
	// 转到这里
	public LinearLayout goDiv;
	
	final NearbyAdapter adapter;

	NearbyHolder(NearbyAdapter adapter) {
		this.adapter = adapter;
	}
}
