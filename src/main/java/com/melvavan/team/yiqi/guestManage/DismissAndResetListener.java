package com.melvavan.team.yiqi.guestManage;

import android.content.DialogInterface;

/**
 * Closes the dialog and leaves the screen without saving.
 */
class DismissAndResetListener implements DialogInterface.OnClickListener {
	final GuestUploadPhotoActivity activity;

	DismissAndResetListener(GuestUploadPhotoActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
		activity.exitPage(false);
	}
}
