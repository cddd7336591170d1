/*
 * Caches the image and the name, specification, price and quantity text views for one order-detail
 * row.
 */
package com.melvavan.team.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class OrderDetailViewHolder {
	final OrderDetailAdapter adapter;
	OrderDetailViewHolder(OrderDetailAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	public ImageView image;
	public TextView nameText;
	public TextView normalsText;
	public TextView priceText;
	public TextView amountText;
}
