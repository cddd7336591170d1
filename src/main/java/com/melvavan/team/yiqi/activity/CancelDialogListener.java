/*
 * Cancels the dialog it is attached to and then calls the chat room's openStorageDestination, in
 * that order.
 */
package com.melvavan.team.yiqi.activity;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final ChatRoomActivity activity;
	CancelDialogListener(ChatRoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		activity.openStorageDestination();
	}
}
