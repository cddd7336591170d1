/*
 * Dialog cancel listener with an empty body, so cancelling adds no extra action.
 */
package com.melvavan.team.controller.more;

import android.content.DialogInterface;

class SendWBCancelListener implements DialogInterface.OnCancelListener {
	final SendWBActivity owner;

	SendWBCancelListener(SendWBActivity owner) {
		this.owner = owner;
	}

	public void onCancel(DialogInterface dialog) {
	};
}
