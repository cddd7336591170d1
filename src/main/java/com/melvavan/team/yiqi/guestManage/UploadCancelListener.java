/*
 * Removes the current picture through deleteCurrentPic, then dismisses the dialog.
 */
package com.melvavan.team.yiqi.guestManage;

import android.content.DialogInterface;

class UploadCancelListener implements DialogInterface.OnClickListener {
	final GuestUploadPhotoActivity activity;

	UploadCancelListener(GuestUploadPhotoActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialogInterface, int which) {
		activity.deleteCurrentPic();
		dialogInterface.dismiss();
	}
}
