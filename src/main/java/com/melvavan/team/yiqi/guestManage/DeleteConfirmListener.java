/*
 * Dialog button listener that asks the guest list screen to delete a row: it posts message 5 with
 * the row position as arg1 to the activity's handler, then closes the dialog.
 */
package com.melvavan.team.yiqi.guestManage;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	DeleteConfirmListener(GuestListManageActivity activity, int position) {
		super();
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.handler.sendMessage(activity.handler.obtainMessage(5,
				position, 0));

		dialog.dismiss();
	}

	final GuestListManageActivity activity;
	private final int position;
}
