/*
 * Closes the write screen when its dialog button is pressed; onBackPressed attaches it to the
 * confirm button.
 */
package com.melvavan.team.controller.create;

import android.content.DialogInterface;

class FinishDialogClickListener implements DialogInterface.OnClickListener {
	final WriteYoujiActivity activity;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

	FinishDialogClickListener(WriteYoujiActivity activity) {
    this.activity = activity;
  }
}
