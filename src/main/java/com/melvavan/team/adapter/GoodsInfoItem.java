/*
 * Holds the display strings GoodsInfoAdapter copies from one goods map for one row.
 */
package com.melvavan.team.adapter;

class GoodsInfoItem {

	public GoodsInfoItem(GoodsInfoAdapter goodsInfoAdapter) {
		this.owner = goodsInfoAdapter;
	}

	final GoodsInfoAdapter owner;
	
	public String name;

	public String subtitle;
	
	public String price;
	
	public String likes;

}
