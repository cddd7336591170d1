package com.melvavan.team.controller.guidetab;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * "确定" of the base price dialog: the entered price becomes the base price, still to be saved.
 */
class PriceInputListener implements DialogInterface.OnClickListener {
	final GuideSetPriceActivity activity;
	private final EditText priceEdit;

	PriceInputListener(GuideSetPriceActivity activity, EditText priceEdit) {
		this.activity = activity;
		this.priceEdit = priceEdit;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.servicePrice = priceEdit.getText().toString().trim();
		activity.priceView.setText(activity.servicePrice);
		activity.changed = true;
		dialog.dismiss();
		activity.priceDialog = null;
	}
}
