/*
 * Dialog button handler for TourguideInfoActivity: any button finishes the activity, then
 * dismisses the dialog that was clicked.
 */
package com.melvavan.team.controller.guides_comments.GuideInfo;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {

	final TourguideInfoActivity activity;

	FinishOnClickListener(TourguideInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
		dialog.dismiss();
	}
}
