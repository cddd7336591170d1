package com.melvavan.team.yiqi.activity;

import com.melvavan.team.yiqi.model.ChatFriend;
import com.melvavan.team.yiqi.model.FriendInfo;
import com.melvavan.team.yiqi.service.XmppAccountRosterUtils;
import com.melvavan.team.yiqi.service.XmppConnectionHelper;

import java.util.ArrayList;

class DeleteFriendThread extends Thread {
	
	final ChatRoomMembersActivity activity;
	private final FriendInfo friend;
	
	DeleteFriendThread(ChatRoomMembersActivity activity, FriendInfo friend){
		super();
		this.activity = activity;
		this.friend = friend;
	}

	@Override
	public void run() {
		try {
			activity.handler.sendEmptyMessage(17);
			// The account is used both for the roster JID ("name@service")
			// and for the local match below.
			String userID = friend.getAccount();
			// delete friend from server
			XmppAccountRosterUtils.removeFriend(XmppConnectionHelper.getConnection().getRoster(), userID + "@"
					+ XmppConnectionHelper.getConnection().getServiceName());
			// delete friend from local list
			for (ChatFriend cf : ChatRoomRegistry.chatFriends) {
				// The break is needed, because continuing the for-each after a remove makes its
				// iterator throw ConcurrentModificationException. Only the first match is removed.
				if (cf.getAccount().equalsIgnoreCase(userID)) {
					ChatRoomRegistry.chatFriends.remove(cf);
					break;
				}
			}
			// set friend status
			friend.setFriendState("0");
			activity.handler.sendEmptyMessage(14);
		} catch (Exception e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(15);
		}
	}
}
