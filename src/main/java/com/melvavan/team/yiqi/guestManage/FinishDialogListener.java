/*
 * Dialog button listener that finishes the guest list activity, closing the screen, and then
 * dismisses the dialog.
 */
package com.melvavan.team.yiqi.guestManage;

import android.content.DialogInterface;

class FinishDialogListener implements DialogInterface.OnClickListener {
	FinishDialogListener(GuestListManageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
		dialog.dismiss();
	}

	final GuestListManageActivity activity;
}
