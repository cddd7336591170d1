/*
 * Dialog click listener for the chat room members screen that cancels its dialog on any button id.
 */
package com.melvavan.team.yiqi.activity;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final ChatRoomMembersActivity activity;
	
	CancelClickListener(ChatRoomMembersActivity activity){
		this.activity = activity;
	}
		
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
