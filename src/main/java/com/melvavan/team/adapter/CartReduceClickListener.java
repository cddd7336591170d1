/*
 * Handles the minus button of a cart row, mirroring CartAddClickListener. It lowers the shown
 * quantity by one unless it is already 1 or less, recolors it against stock, saves it in
 * GoodsCache and sends arg1 2 to the handler.
 */
package com.melvavan.team.adapter;

import android.graphics.Color;
import android.os.Message;
import android.view.View;

import com.melvavan.team.model.GoodsCache;

class CartReduceClickListener implements View.OnClickListener {

	private final int price;
	private final ShoppingCartViewHolder holder;
	private final int position;
	final ShoppingCartAdapter adapter;
	
	CartReduceClickListener(ShoppingCartAdapter adapter, ShoppingCartViewHolder holder, int price, int position) {
		this.adapter = adapter;
		this.holder = holder;
		this.price = price;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		// Text "3" becomes 2; "1" stays 1, and empty text stays 0.
		int num = adapter.parseCount(holder.numText.getText().toString());
		// 最小为1
		if (num > 1) {
			--num;
		}
		holder.numText.setText("" + num);
		// 如果超过了库存，设为红色
		if (price < num)
			holder.numText.setTextColor(Color.parseColor("#d10000"));
		else
			holder.numText.setTextColor(Color.parseColor("#6d6d6d"));
		// 修改数据
		GoodsCache.getInstance().updateQuantity(adapter.cartId, position, num);

		// Reached even when the amount stayed at its floor, so the handler hears of every press.
		if (adapter.handler != null) {
			Message msg = new Message();
			msg.what = adapter.handlerWhat;
			msg.arg1 = 2;
			adapter.handler.sendMessage(msg);
		}
	}

}
