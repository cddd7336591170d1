/*
 * Publishes the journal when the confirm dialog is clicked, ignoring the button index.
 */
package com.melvavan.team.controller.huiyi;

import android.content.DialogInterface;

class SubmitDialogListener implements DialogInterface.OnClickListener {
	final EditYjPicActivity activity;

	SubmitDialogListener(EditYjPicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.publishTravel();
	}
}
