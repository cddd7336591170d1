/*
 * Only dismisses its dialog when clicked; onClick does not use the stored
 * GuestUploadPhotoActivity.
 */
package com.melvavan.team.yiqi.guestManage;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
	final GuestUploadPhotoActivity activity;

	DismissListener(GuestUploadPhotoActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
	}
}
