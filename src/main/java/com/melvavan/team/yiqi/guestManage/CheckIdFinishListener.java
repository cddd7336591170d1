/*
 * Finishes the held GuestCheckIDActivity when the dialog button is pressed, without dismissing the
 * dialog first.
 */
package com.melvavan.team.yiqi.guestManage;

import android.content.DialogInterface;

class CheckIdFinishListener implements DialogInterface.OnClickListener {
	final GuestCheckIDActivity activity;

	CheckIdFinishListener(GuestCheckIDActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialogInterface, int which) {
		activity.finish();
	}
}
