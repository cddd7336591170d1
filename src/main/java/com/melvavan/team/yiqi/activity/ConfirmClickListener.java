/*
 * Binds one friend to a dialog button: a click starts activity.addFriend with that friend, then
 * cancels the dialog, so the add begins before it closes.
 */
package com.melvavan.team.yiqi.activity;

import android.content.DialogInterface;

import com.melvavan.team.yiqi.model.FriendInfo;

/* 确定添加好友对话框 */
class ConfirmClickListener implements DialogInterface.OnClickListener {
	final ChatRoomMembersActivity activity;
	
	private final FriendInfo friend;
	
	ConfirmClickListener(ChatRoomMembersActivity activity, FriendInfo friend){
		this.activity = activity;
		this.friend = friend;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		activity.addFriend(friend);
		dialog.cancel();
	}
}
