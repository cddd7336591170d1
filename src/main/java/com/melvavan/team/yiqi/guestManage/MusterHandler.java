/*
 * Dispatches GuestMusterTourActivity messages by what. Message 1 starts a SendInviteTask for the
 * activity's roomId, and 3 passes arg1 to updateCounts. Message 2 shows obj as a long toast and
 * finishes the activity, while 4 and 5 only show obj as a toast.
 */
package com.melvavan.team.yiqi.guestManage;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class MusterHandler extends Handler {
	final GuestMusterTourActivity activity;

	MusterHandler(GuestMusterTourActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			new SendInviteTask(activity.roomId).execute();
			break;

		case 3:
			activity.updateCounts(msg.arg1);
			break;

		case 2:
			Toast.makeText(activity.getApplication(), msg.obj.toString(), Toast.LENGTH_LONG).show();
			activity.finish();
			break;

		case 4:
			Toast.makeText(activity.getApplication(), msg.obj.toString(), Toast.LENGTH_LONG).show();
			break;

		case 5:
			Toast.makeText(activity.getApplication(), msg.obj.toString(), Toast.LENGTH_LONG).show();
			break;
		}
	}
}
