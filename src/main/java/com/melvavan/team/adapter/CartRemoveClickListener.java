/*
 * Removes a row from the cart view. It marks the item's status "2" in GoodsCache, drops the item
 * from the adapter's list and sends arg1 3 to the handler.
 */
package com.melvavan.team.adapter;

import android.os.Message;
import android.view.View;

import com.melvavan.team.model.GoodsCache;

import java.util.HashMap;

class CartRemoveClickListener implements View.OnClickListener {

	private final int position;
	final ShoppingCartAdapter adapter;
	
	CartRemoveClickListener(ShoppingCartAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		// The cache update must come first, since removing would shift the next item into this
		// position.
		GoodsCache.getInstance().updateStatus(adapter.cartId, (HashMap) adapter.items.get(position), "2");
		adapter.items.remove(position);
		if (adapter.handler != null) {
			Message msg = new Message();
			msg.what = adapter.handlerWhat;
			msg.arg1 = 3;
			adapter.handler.sendMessage(msg);
		}
	}

}
