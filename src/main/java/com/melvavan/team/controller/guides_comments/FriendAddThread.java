/*
 * Adds a friend to the XMPP roster on a background thread and reports progress to the activity's
 * handler with message codes. Code 3 is sent before any work and code 4 on success, carrying the
 * friend's JID and nickname. Code 5 is sent if any step throws. On success it also puts a matching
 * ChatFriend at the head of the shared ChatRoomRegistry.chatFriends list.
 */
package com.melvavan.team.controller.guides_comments;

import android.os.Message;

import com.melvavan.team.util.AppSession;
import com.melvavan.team.yiqi.activity.ChatRoomRegistry;
import com.melvavan.team.yiqi.model.ChatFriend;
import com.melvavan.team.yiqi.model.FriendInfo;
import com.melvavan.team.yiqi.service.XmppAccountRosterUtils;
import com.melvavan.team.yiqi.service.XmppConnectionHelper;

import org.jivesoftware.smack.Roster;

class FriendAddThread extends Thread {
	final GuideCenterActivity activity;
	private final FriendInfo friend;

	FriendAddThread(GuideCenterActivity activity, FriendInfo friend) {
		super();
		this.activity = activity;
		this.friend = friend;
	}

	@Override
	public void run() {
		String account;
		String nickName;
		try {
			activity.handler.sendEmptyMessage(3);
			account = friend.getAccount();
			nickName = friend.getNickName();
			Roster roster = XmppConnectionHelper.getConnection().getRoster();
			String friendId = account + "@"
					+ XmppConnectionHelper.getConnection().getServiceName();
			XmppAccountRosterUtils.addEntry(roster, friendId, nickName,AppSession.user.getMemberName());
			ChatFriend chatFriend = new ChatFriend();
			chatFriend.setUnreadCount(0);
			chatFriend.setAccount(account);
			chatFriend.setNickName(nickName);
			chatFriend.setJid(friendId);//此为ID+服务器的ServiceName
			chatFriend.setPhotoUrl(friend.getPhotoUrl());
			chatFriend.setType("2");
			// Inserting at index 0 puts the new friend at the top of the chat friend list.
			ChatRoomRegistry.chatFriends.add(0, chatFriend);
			Message msg = new Message();
			msg.getData().putString("FRIENDID", chatFriend.getJid());
			msg.getData().putString("nickName", nickName);
			msg.what = 4;
			activity.handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(5);

		}
	}
}
