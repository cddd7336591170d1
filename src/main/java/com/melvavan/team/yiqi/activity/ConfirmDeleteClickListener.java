/*
 * Closes the confirmation dialog, then starts the picture save through
 * ChatPicShowActivity.saveImage.
 */
package com.melvavan.team.yiqi.activity;

import android.content.DialogInterface;

class ConfirmDeleteClickListener implements DialogInterface.OnClickListener {

	final ChatPicShowActivity activity;
	
	ConfirmDeleteClickListener(final ChatPicShowActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.saveImage();
	}

}
