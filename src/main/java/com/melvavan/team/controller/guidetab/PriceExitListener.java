package com.melvavan.team.controller.guidetab;

import android.content.DialogInterface;

/**
 * "不保存" of the unsaved-changes dialog: closes the page without saving.
 */
class PriceExitListener implements DialogInterface.OnClickListener {
	final GuideSetPriceActivity activity;

	PriceExitListener(GuideSetPriceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
