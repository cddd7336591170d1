package com.melvavan.team.controller.guidetab;

import android.os.Handler;
import android.os.Message;

/**
 * what 1 is a row's pay button (CustomOrderAdapter's payWhat): the order at arg1 goes to the pay
 * page.
 */
class OrderListHandler extends Handler {
	final CustomOrderListActivity activity;

	OrderListHandler(CustomOrderListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1) {
			activity.openPayPage(msg.arg1);
		}
	}
}
