/*
 * Dialog button listener for the chat room settings screen; it dismisses the dialog and changes no
 * activity state.
 */
package com.melvavan.team.yiqi.activity;

import android.content.DialogInterface;

/* 点击后对话框消失 */
class ChatRoomSetDismissListener3 implements DialogInterface.OnClickListener {
	
	final ChatRoomSetActivity activity;
	
	ChatRoomSetDismissListener3(ChatRoomSetActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
