package com.melvavan.team.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the views of one sub-order row of an order. It is stored as that row's tag.
 */
final class ChildGroupHolder {
	final OrderListAdapter3 adapter;

	ChildGroupHolder(OrderListAdapter3 adapter) {
		super();
		this.adapter = adapter;
	}

	TextView titleText;
	TextView subtitleText;
	TextView countText;
	LinearLayout container;
}
