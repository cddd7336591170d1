/*
 * Dialog button listener that calls the number it was built with through PhoneCallHelper and then
 * dismisses the dialog. PhoneCallHelper's confirmation dialog creates one for each phone number it
 * asks about.
 */
package com.melvavan.team.model;

import android.content.Context;
import android.content.DialogInterface;

class CallConfirmListener implements DialogInterface.OnClickListener{
	private final String phone;
	private final Context context;
	
	CallConfirmListener(String phone, Context context) {
		super();
		this.phone = phone;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PhoneCallHelper.callPhone(this.phone, this.context);
		dialog.dismiss();
	}

}
