package com.melvavan.team.controller.shopping_goods;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Message 1: the return was accepted, resultMessage holds the new order status, which goes back
 * to the order detail. Messages 2 and 4: the return or the tag list was refused, resultMessage
 * holds the server's text.
 */
class ReturnGoodHandler extends Handler {
	final ShopReturnGoodActivity activity;

	ReturnGoodHandler(ShopReturnGoodActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.hideProgress(false);
			Toast.makeText(activity, "退货申请已提交", Toast.LENGTH_LONG).show();
			Intent intent = activity.getIntent();
			intent.putExtra("status", activity.resultMessage);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
			break;
		case 2:
			activity.hideProgress(false);
			Toast.makeText(activity, activity.resultMessage, Toast.LENGTH_LONG).show();
			break;
		case 4:
			Toast.makeText(activity, activity.resultMessage, Toast.LENGTH_LONG).show();
			break;
		}
	}
}
