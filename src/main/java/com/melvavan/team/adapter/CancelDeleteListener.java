/*
 * Handles the delete dialog's cancel button by hiding the activity's progress indicator, leaving
 * the list unchanged.
 */
package com.melvavan.team.adapter;

import android.content.DialogInterface;

class CancelDeleteListener implements android.content.DialogInterface.OnClickListener 
{
    final ReceiveAddressAdapter owner;

    CancelDeleteListener(ReceiveAddressAdapter owner) {
        super();
        this.owner = owner;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.owner.activity.hideProgress();
	}

}
