/*
 * Dialog button handler that only dismisses the location prompt, so no location message is sent.
 */
package com.melvavan.team.yiqi.activity;

import android.content.DialogInterface;

class CancelLocationListener implements DialogInterface.OnClickListener {
	final AttachMenuListener attachMenuListener;

	CancelLocationListener(AttachMenuListener attachMenuListener) {
		this.attachMenuListener = attachMenuListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
