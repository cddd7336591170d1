/*
 * Routes messages from GuestCheckIDActivity's background work to the activity by `what` code.
 * Codes 1 and 4 show `obj` as a toast and call `confirmClose(false)`, and code 4 also calls
 * `saveChatroomName` first. Codes 2 and 3 pass `arg1` on, code 5 only toasts, and any other code
 * is ignored.
 */
package com.melvavan.team.yiqi.guestManage;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class GuestCheckIDHandler extends Handler {
	final GuestCheckIDActivity activity;

	GuestCheckIDHandler(GuestCheckIDActivity checkIDActivity) {
		activity = checkIDActivity;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
			case 1:
				// Codes 1, 4 and 5 call `obj.toString()`, so their sender must set `obj`; a null
				// `obj` throws a NullPointerException.
				Toast.makeText(activity.getApplication(), message.obj.toString(), Toast.LENGTH_LONG).show();
				activity.confirmClose(false);
				break;
			case 2:
				activity.showConfirmDialog(message.arg1);
				break;
			case 3:
				activity.startConfirm(message.arg1);
				break;
			case 4:
				Toast.makeText(activity.getApplication(), message.obj.toString(), Toast.LENGTH_LONG).show();
				activity.saveChatroomName();
				activity.confirmClose(false);
				break;
			case 5:
				Toast.makeText(activity.getApplication(), message.obj.toString(), Toast.LENGTH_LONG).show();
				break;
		}
	}
}
