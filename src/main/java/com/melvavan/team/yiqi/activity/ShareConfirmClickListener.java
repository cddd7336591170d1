/*
 * Once the user confirms, passes the friend or room captured when the dialog was built to
 * ShareToFriendsAndRoomActivity.shareToRoom.
 */
package com.melvavan.team.yiqi.activity;

import android.content.DialogInterface;

import com.melvavan.team.yiqi.model.ChatFriend;

class ShareConfirmClickListener implements DialogInterface.OnClickListener {

	final ShareToFriendsAndRoomActivity activity;
	private final ChatFriend item;
	
	ShareConfirmClickListener(ShareToFriendsAndRoomActivity activity,ChatFriend friend){
		this.activity=activity;
		this.item=friend;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.shareToRoom(item);
	}
}
