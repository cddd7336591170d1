/*
 * Reports MyMoneyAccountActivity's results on the handler's thread. Codes 1 and 2 toast the
 * message object's text, code 3 toasts a fixed text and finishes the activity, and any other code
 * is ignored.
 */
package com.melvavan.team.controller.more;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class MyMoneyAccountHandler extends Handler {

	final MyMoneyAccountActivity activity;

	MyMoneyAccountHandler(MyMoneyAccountActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case 1:
		case 2:
			// Codes 1 and 2 need obj to be set, since toString is called on it.
			Toast.makeText(activity, message.obj.toString(), Toast.LENGTH_LONG).show();
			break;
		case 3:
			Toast.makeText(activity, "提交结算账号成功!", Toast.LENGTH_LONG).show();
			activity.finish();
			break;
		default:break;
		}
	}
}
