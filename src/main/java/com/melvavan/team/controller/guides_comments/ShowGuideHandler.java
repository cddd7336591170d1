/*
 * Shows a long toast with the message object's text for message code 2 and ignores every other
 * code. The no-argument Handler constructor binds it to the looper of the thread that creates it.
 */
package com.melvavan.team.controller.guides_comments;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ShowGuideHandler extends Handler {
	final CustomShowGuideListActivity activity;

	ShowGuideHandler(CustomShowGuideListActivity activity){
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
			case 2: {
				// msg.obj must be non-null, since toString() is called on it directly.
				Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_LONG).show();

				break;
			}
			default:
				break;
		}
	}
}
