package com.melvavan.team.controller.guidetab;

import android.content.DialogInterface;

/**
 * "保存" of the unsaved-changes dialog: saves, and the page closes once the save succeeds.
 */
class PriceDismissListener implements DialogInterface.OnClickListener {
	final GuideSetPriceActivity activity;

	PriceDismissListener(GuideSetPriceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.savePrices();
	}
}
