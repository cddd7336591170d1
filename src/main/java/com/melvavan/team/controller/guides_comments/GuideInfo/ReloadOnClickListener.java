/*
 * Dialog button handler for TourguideInfoActivity: it dismisses the clicked dialog first, then
 * calls saveGuideInfo on the activity.
 */
package com.melvavan.team.controller.guides_comments.GuideInfo;

import android.content.DialogInterface;

class ReloadOnClickListener implements DialogInterface.OnClickListener {

	final TourguideInfoActivity activity;

	ReloadOnClickListener(TourguideInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.saveGuideInfo();
	}
}
