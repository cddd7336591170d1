/*
 * Dialog button listener whose click only closes the dialog and leaves the guest list screen as it
 * is.
 */
package com.melvavan.team.yiqi.guestManage;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	DismissDialogListener(GuestListManageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	final GuestListManageActivity activity;
}
