/*
 * Holds the four text views of one goods line that OrderItemViewHolder fills inside an order row.
 */
package com.melvavan.team.adapter;

import android.widget.TextView;

class OrderGoodsViewHolder {
	public TextView nameText;
	public TextView normalText;
	public TextView priceText;
	public TextView numText;

	final OrderListAdapter2 owner;
	
	OrderGoodsViewHolder(OrderListAdapter2 owner) {
		this.owner = owner;
	}
}
