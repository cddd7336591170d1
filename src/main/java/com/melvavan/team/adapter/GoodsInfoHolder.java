/*
 * Holds the views of one goods info row so GoodsInfoAdapter.getView looks them up only when a row
 * view is inflated.
 */
package com.melvavan.team.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class GoodsInfoHolder {

	public GoodsInfoHolder(GoodsInfoAdapter goodsInfoAdapter) {
		this.owner = goodsInfoAdapter;
	}

	final GoodsInfoAdapter owner;
	
	public TextView nameView;

	public TextView subtitleView;
	
	public TextView priceView;
	
	public TextView likesView;
	
	public ImageView selectIcon;
}
