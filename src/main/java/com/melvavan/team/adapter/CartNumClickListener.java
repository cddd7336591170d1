/*
 * Sends what 4 with the row position as obj to the adapter's handler when the quantity text is
 * tapped.
 */
package com.melvavan.team.adapter;

import android.view.View;

class CartNumClickListener implements View.OnClickListener {
	
	private final int position;
	final ShoppingCartAdapter adapter;
	
	CartNumClickListener(ShoppingCartAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		// what为4，obj为被点击的item位置
		adapter.handler.sendMessage(adapter.handler.obtainMessage(4, Integer.valueOf(position)));
	}
}
