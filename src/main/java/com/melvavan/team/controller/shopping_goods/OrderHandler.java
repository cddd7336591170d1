package com.melvavan.team.controller.shopping_goods;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 comes from a row's pay button, with the row position in arg1.
 */
class OrderHandler extends Handler {
	final ShoppingExceptionOrderListActivity activity;

	OrderHandler(ShoppingExceptionOrderListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.openPayActivity(msg.arg1);
		}
	}
}
