/*
 * Posts a message with what 3 and the row position as arg1 to the activity's messageHandler, then
 * closes the dialog.
 */
package com.melvavan.team.yiqi.guestManage;

import android.content.DialogInterface;

class CheckIdConfirmListener implements DialogInterface.OnClickListener {
	final GuestCheckIDActivity activity;
	private final int position;

	CheckIdConfirmListener(GuestCheckIDActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	public void onClick(DialogInterface dialogInterface, int which) {
		activity.messageHandler.sendMessage(activity.messageHandler.obtainMessage(
				3, position, 0));

		dialogInterface.dismiss();
	}
}
