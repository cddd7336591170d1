/*
 * Only closes the dialog when the button is pressed; onClick does not use the stored activity.
 */
package com.melvavan.team.yiqi.guestManage;

import android.content.DialogInterface;

class CheckIdDismissListener implements DialogInterface.OnClickListener {
	final GuestCheckIDActivity activity;

	CheckIdDismissListener(GuestCheckIDActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
	}
}
