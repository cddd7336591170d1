/*
 * Handles the plus button of a cart row. It reads the shown quantity and adds one, recolors the
 * number against stock, writes the new amount to GoodsCache for this cart and position, then tells
 * the adapter's handler with arg1 2.
 */
package com.melvavan.team.adapter;

import android.graphics.Color;
import android.os.Message;
import android.view.View;

import com.melvavan.team.model.GoodsCache;

class CartAddClickListener implements View.OnClickListener {
	/**
	 * Holds the inventory count that ShoppingCartAdapter.getView passes in, not a price.
	 */
	private final int price;
	private final ShoppingCartViewHolder holder;
	private final int position;
	final ShoppingCartAdapter adapter;
	
	CartAddClickListener(ShoppingCartAdapter adapter, ShoppingCartViewHolder holder, int price, int position) {
		this.adapter = adapter;
		this.holder = holder;
		this.price = price;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Empty text parses as 0, so it becomes 1.
		int num = adapter.parseCount(holder.numText.getText().toString()) + 1;
		holder.numText.setText("" + num);
		// 如果超过了库存，设为红色
		if (price < num)
			holder.numText.setTextColor(Color.parseColor("#d10000"));
		else
			holder.numText.setTextColor(Color.parseColor("#6d6d6d"));
		// 修改数据
		GoodsCache.getInstance().updateQuantity(adapter.cartId, position, num);

		if (adapter.handler != null) {
			Message msg = new Message();
			msg.what = adapter.handlerWhat;
			msg.arg1 = 2;
			adapter.handler.sendMessage(msg);
		}
	}
}
