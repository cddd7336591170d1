/*
 * Logs the app user into the chat server as a thread body, reusing the shared connection from
 * XmppConnectionHelper and connecting or logging in only when that has not yet happened. It can
 * create the chat account first, then broadcasts the user's rooms, followed by the success
 * notices. Any exception on that path, including one while reading a room's info, ends in the
 * single failure broadcast instead.
 */
package com.melvavan.team.yiqi.service;

import android.content.Intent;

import com.melvavan.team.util.AppSession;
import com.melvavan.team.yiqi.chat2.ChatUtils;
import com.melvavan.team.yiqi.model.ChatFriend;

import java.util.ArrayList;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.ServiceDiscoveryManager;
import org.jivesoftware.smackx.muc.HostedRoom;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * 连接聊天服务器并登录（需要时先注册账号），登录后取离线消息，并把用户所在的群交给消息页重新加入。
 * 连不上时通知消息页。
 */
class XmppLoginThread extends Thread {
	private final boolean register;

	XmppLoginThread(boolean register) {
		this.register = register;
	}

	@Override
	public void run() {
		try {
			ChatConnection connection = XmppConnectionHelper.getConnection();
			if (!connection.isConnected()) {
				connection.connect();
			}
			String account = AppSession.user.getMemberNo();
			String password = AppSession.user.getMemberPwd();
			// Short-circuit order matters here: createAccount runs only when register is true, and
			// the session flag is set only if it reports success. A false result does not stop the
			// log-in attempt below.
			if (register && XmppAccountRosterUtils.createAccount(account, account, password, AppSession.user.getMemberName())) {
				AppSession.user.setExistOpenfireAccount(true);
			}
			if (!connection.isAuthenticated()) {
				connection.login(account, password);
				ChatUtils.loadOfflineMessages();
			}
			// The broadcast is sticky, so a receiver registered later still gets the latest room
			// list. The room query runs before the success broadcasts, so if it fails, only the
			// failure broadcast goes out.
			XmppAppService.context.sendStickyBroadcast(joinedRooms(connection));
			XmppAppService.context.sendBroadcast(new Intent("XmppAppService.reconnect_success"));
			XmppAppService.context.sendBroadcast(new Intent("XmppAppService.netConection"));
		} catch (Exception e) {
			e.printStackTrace();
			XmppAppService.context.sendBroadcast(new Intent("FriendsAndRoomListFragment:reJoinChatServiceFail"));
		}
	}

	/**
	 * 用户所在的群：聊天室服务为用户保留了昵称（加入时的昵称）的群；群号、主题、群主、用户离开后的消息数在群的信息里
	 */
	private static Intent joinedRooms(ChatConnection connection) throws XMPPException {
		ArrayList<ChatFriend> rooms = new ArrayList<ChatFriend>();
		// With domain localhost, the rooms are listed from conference.localhost.
		for (HostedRoom hosted : MultiUserChat.getHostedRooms(connection, "conference." + connection.getServiceName())) {
			String nick = new MultiUserChat(connection, hosted.getJid()).getReservedNickname();
			if (nick == null) {
				continue;
			}
			Form info = Form.getFormFrom(ServiceDiscoveryManager.getInstanceFor(connection).discoverInfo(hosted.getJid()));
			ChatFriend room = new ChatFriend();
			room.setType("1");
			room.setJid(hosted.getJid());
			room.setAccount(hosted.getName());
			room.setNickName(hosted.getName());
			room.setPassword(nick);
			// Each field read takes the first value. A missing field or a non-numeric unread count
			// throws, which drops the whole list.
			room.setRoomId(info.getField("x-team#roomid").getValues().next());
			room.setSubject(info.getField("muc#roominfo_subject").getValues().next());
			room.setRoomOwner(info.getField("muc#roomconfig_roomowners").getValues().next());
			room.setUnreadCount(Integer.parseInt(info.getField("x-team#unread").getValues().next()));
			room.setLastMsgTime("");
			rooms.add(room);
		}
		return new Intent("FriendsAndRoomListActivity.myJoinGroups").putExtra("lstFriendRoom", rooms);
	}
}
