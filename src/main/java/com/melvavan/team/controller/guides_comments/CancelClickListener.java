/*
 * Dialog button handler that only dismisses the dialog it was clicked in and leaves the photo
 * activity as it is.
 */
package com.melvavan.team.controller.guides_comments;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

	final GuidePhotoActivity activity;
	
	CancelClickListener(GuidePhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
