/*
 * Routes messages for MyMoneyFragmentActivity. Codes 1 and 2 pass the code and both arguments to
 * handleItemClick, code 3 toasts the message object's text on the application context, and any
 * other code is ignored.
 */
package com.melvavan.team.controller.more;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class MyMoneyFragmentHandler extends Handler {

	final MyMoneyFragmentActivity activity;

	MyMoneyFragmentHandler(MyMoneyFragmentActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case 1:
		case 2:
			activity.handleItemClick(message.what, message.arg1, message.arg2);
			break;
		case 3:
			Toast.makeText(activity.getApplication(), message.obj.toString(), Toast.LENGTH_LONG).show();
			break;
		default:break;
		}
	}
}
