/*
 * Worker thread that adds a friend to the XMPP roster and reports to the activity's handler. It
 * sends code 5 before starting, code 6 on success with the friend's JID and nickname in the
 * message data, and code 7 if any exception occurs. On success it also puts a new ChatFriend at
 * the front of the shared chat friend list.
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

class SendFriendRequestThread extends Thread {
	final GuideCenterCustomActivity activity;
	
	private final FriendInfo friend;
	
    SendFriendRequestThread(GuideCenterCustomActivity activity, FriendInfo friend) {
    	this.activity = activity;
    	
		this.friend = friend;
	}

	@Override
	public void run() {
		try{
			activity.handler.sendEmptyMessage(5);
			
			String tuanyouId = this.friend.getAccount();
			String useName = this.friend.getNickName();
			Roster roster = XmppConnectionHelper.getConnection().getRoster();
			// The JID is the friend's account, then "@", then the connection's service name.
			String jid = tuanyouId + "@" +  XmppConnectionHelper.getConnection().getServiceName();
			
			// The entry is added before the local ChatFriend is built, so an exception here leaves
			// the shared list unchanged and sends code 7.
			XmppAccountRosterUtils.addEntry(roster, jid, useName, AppSession.user.getMemberNo());
			ChatFriend friend = new ChatFriend();
			friend.setFriendState("0");
			friend.setAccount(tuanyouId);
			friend.setNickName(useName);
			friend.setJid(jid);
			friend.setHeadBitmap(this.friend.getHeadBitmap());
			// The friend state ends as "2" when the friend is added to the list.
			friend.setFriendState("2");
			// Index 0 puts the new friend at the head of the shared list.
			ChatRoomRegistry.chatFriends.add(0, friend);
			
		    Message msg = new Message();
		    // The data keys "FRIENDID" and "nickName" are what the code-6 receiver has to read.
		    msg.getData().putString("FRIENDID", friend.getJid());
		    msg.getData().putString("nickName", useName);
		    msg.what = 6;
		    activity.handler.sendMessage(msg);
		}catch (Exception e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(7);
		}
	}
}
