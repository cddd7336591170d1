/*
 * Shows server messages for the detail activity as long toasts. Only what 1 is acted on. For that
 * code msg.obj must be non-null, because toString is called on it directly.
 */
package com.melvavan.team.controller.more;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class DetailHandler extends Handler {

	final MyMoneyDYJHDetailActivity activity;

	DetailHandler(MyMoneyDYJHDetailActivity activity) {
		// The no-argument Handler constructor binds to the looper of the thread that creates this
		// object, so messages are handled on that thread.
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		// Code 1 carries the server's msg.
		case 1:
			Toast.makeText(activity, message.obj.toString(), Toast.LENGTH_LONG).show();
			break;
		default:break;
		}
	}
}
