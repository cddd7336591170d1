/*
 * Dialog button listener whose click only dismisses the dialog, closing the notice-delete prompt
 * without sending any request.
 */
package com.melvavan.team.yiqi.chat;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final ChatRoomActivity2 adapter;

	CancelDialogListener(ChatRoomActivity2 adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
