package com.melvavan.team.controller.guidetab;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * what 1 carries the Alipay result string: resultStatus 9000 means paid and closes the page, any
 * other status leaves the order unpaid.
 */
class PayOrderGuideHandler extends Handler {
	final PayOrderGuideActivity activity;

	PayOrderGuideHandler(PayOrderGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what != 1) {
			return;
		}
		if (String.valueOf(msg.obj).startsWith("resultStatus={9000}")) {
			Toast.makeText(activity, "支付成功", Toast.LENGTH_LONG).show();
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else {
			Toast.makeText(activity, "支付未完成", Toast.LENGTH_LONG).show();
		}
	}
}
