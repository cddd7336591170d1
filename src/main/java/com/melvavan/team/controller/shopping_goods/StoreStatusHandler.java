package com.melvavan.team.controller.shopping_goods;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Message 1: the shop status was saved and the screen closes with it. Message 2: it was refused,
 * obj holds the message.
 */
class StoreStatusHandler extends Handler {
	final ShopStoreOnOffActivity activity;

	StoreStatusHandler(ShopStoreOnOffActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.submitting = false;
		activity.hideProgress(false);
		switch (msg.what) {
		case 1:
			activity.exitPage(true);
			break;
		case 2:
			Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_LONG).show();
			break;
		}
	}
}
