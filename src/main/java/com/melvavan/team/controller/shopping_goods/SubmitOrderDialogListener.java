package com.melvavan.team.controller.shopping_goods;

import android.content.DialogInterface;

/**
 * Confirms that the guide pays: the order is submitted with pay kind 1.
 */
class SubmitOrderDialogListener implements DialogInterface.OnClickListener {
	final ShopSubmitOrderActivity activity;

	SubmitOrderDialogListener(ShopSubmitOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.payKind = "1";
		activity.checkAndSubmitOrder();
	}
}
