/*
 * Dialog button listener that calls the activity's submitChanges and then dismisses the dialog, so
 * the submission starts from the confirming click.
 */
package com.melvavan.team.yiqi.guestManage;

import android.content.DialogInterface;

class ReloadDialogListener implements DialogInterface.OnClickListener {
	ReloadDialogListener(GuestListManageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.submitChanges();
		dialog.dismiss();
	}

	final GuestListManageActivity activity;
}
