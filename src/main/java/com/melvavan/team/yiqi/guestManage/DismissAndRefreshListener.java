/*
 * Closes the dialog first, then calls startSubmit on the photo upload activity when the button is
 * pressed.
 */
package com.melvavan.team.yiqi.guestManage;

import android.content.DialogInterface;

class DismissAndRefreshListener implements DialogInterface.OnClickListener {
	final GuestUploadPhotoActivity activity;

	DismissAndRefreshListener(GuestUploadPhotoActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
		activity.startSubmit();
	}
}
