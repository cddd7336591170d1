/*
 * Delete button of the notice prompt. It keeps the row position chosen when the prompt was built,
 * asks the adapter to send the delete request, and then closes the dialog.
 */
package com.melvavan.team.yiqi.chat;

import android.content.DialogInterface;

class DeleteNoticeConfirmListener implements DialogInterface.OnClickListener {

	private final int position;
	final ChatRoomActivity2 adapter;

	DeleteNoticeConfirmListener(ChatRoomActivity2 adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.adapter.deleteNotice(this.position);
		dialog.dismiss();
	}
}
