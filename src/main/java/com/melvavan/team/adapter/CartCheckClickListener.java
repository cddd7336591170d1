/*
 * Toggles the selected state of one cart row. It flips the item's "status" between "0" and "1" in
 * the adapter's list, saves it through GoodsCache, swaps the check icon and sends arg1 1 to the
 * handler.
 */
package com.melvavan.team.adapter;

import android.os.Message;
import android.view.View;

import com.melvavan.team.R;
import com.melvavan.team.model.GoodsCache;

import java.util.HashMap;

class CartCheckClickListener implements View.OnClickListener {
	
	private final int position;
	private final ShoppingCartViewHolder holder;
	final ShoppingCartAdapter adapter;
	
	CartCheckClickListener(ShoppingCartAdapter adapter, int position, ShoppingCartViewHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}
	
	@Override
	public void onClick(View v) {
		String status = (String) ((HashMap) adapter.items.get(position))
				.get("status");
		// Any value other than "0", including "1", becomes "0"; status must not be null.
		if (status.equals("0"))
			status = "1";
		else
			status = "0";
		((HashMap) adapter.items.get(position)).put("status", status);
		GoodsCache.getInstance().updateStatus(adapter.cartId, (HashMap) adapter.items.get(position), status);
		// "0" shows the checked icon, the same rule ShoppingCartAdapter.getView uses when drawing
		// the row.
		if (status.equals("0"))
			holder.checkIcon.setImageResource(R.drawable.shop_icon_check);
		else
			holder.checkIcon.setImageResource(R.drawable.shop_icon_uncheck);
		if (adapter.handler != null) {
			Message msg = new Message();
			msg.what = adapter.handlerWhat;
			msg.arg1 = 1;
			adapter.handler.sendMessage(msg);
		}
	}
}
