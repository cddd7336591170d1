/*
 * Dismisses the location-sending dialog from the attachment menu without sending anything.
 */
package com.melvavan.team.yiqi.activity;

import android.content.DialogInterface;

class CancelClickListener3 implements DialogInterface.OnClickListener {

	final AttachMenuItemClickListener parent;
	
	CancelClickListener3(final AttachMenuItemClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		arg0.dismiss();
	}
}
