package com.melvavan.team.yiqi.activity;

import com.melvavan.team.yiqi.chat2.ChatUtils;
import com.melvavan.team.yiqi.model.FriendInfo;

class AddFriendThread extends Thread {
	private final FriendInfo friend;
	
	final ChatRoomMembersActivity activity;

	AddFriendThread(ChatRoomMembersActivity activity, FriendInfo friend) {
		super();
		this.activity = activity;
		this.friend = friend;
	}

	@Override
	public void run() {
		try {
			// Code 17 shows the progress layout. A true result sends 11, and a false result or a
			// thrown exception sends 12.
			activity.handler.sendEmptyMessage(17);
			final boolean isSucc = ChatUtils.addFriend(friend);
			if (isSucc) {
				activity.handler.sendEmptyMessage(11);
			} else {
				activity.handler.sendEmptyMessage(12);
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(12);
		}
	}
}
