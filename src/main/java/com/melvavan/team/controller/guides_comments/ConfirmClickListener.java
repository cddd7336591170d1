/*
 * Dialog button handler that starts the photo activity's upload and then closes the dialog.
 */
package com.melvavan.team.controller.guides_comments;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	
	final GuidePhotoActivity activity;
	
	ConfirmClickListener(GuidePhotoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The upload is started before dismiss, so it is called while the dialog is still showing.
		activity.uploadPhotos();	
		dialog.dismiss();
	}
}
