/*
 * Dialog button listener that only dismisses the dialog; PhoneCallHelper's confirmation dialog
 * uses it.
 */
package com.melvavan.team.model;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which){
		dialog.dismiss();
	}
}
