/*
 * Turns each TeamReplyIQ into a broadcast chosen by its namespace. Group search results become
 * GroupInfo lists, and friend requests become maps with friendJid and friendNick. Unread group
 * messages become ChatMessage objects that are saved to the local record before they are sent.
 * Replies in other namespaces, such as leavegroup, are ignored. It relies on
 * XmppAppService.context and currentUser, which the service sets before adding this listener.
 */
package com.melvavan.team.yiqi.service;

import android.content.Intent;

import com.melvavan.team.yiqi.chat2.ChatDao;
import com.melvavan.team.yiqi.chat2.ChatUtils;
import com.melvavan.team.yiqi.chat2.DateUtils;
import com.melvavan.team.yiqi.model.ChatMessage;
import com.melvavan.team.yiqi.model.GroupInfo;
import com.melvavan.team.yiqi.packet2.TeamReplyIQ;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

/**
 * 把服务器对群搜索、好友申请、群消息查询的回答广播给相应的页面；收到的群消息存入本地记录
 */
class TeamReplyListener implements PacketListener {

	@Override
	public void processPacket(Packet packet) {
		// The cast holds because the service registers this listener with a filter for TeamReplyIQ
		// only.
		TeamReplyIQ reply = (TeamReplyIQ) packet;
		Intent intent;
		if (reply.namespace.equals("team:iq:groupsearch")) {
			ArrayList<GroupInfo> groups = new ArrayList<GroupInfo>();
			for (HashMap<String, String> item : reply.items) {
				GroupInfo group = new GroupInfo();
				group.setName(item.get("name"));
				group.setRoomJid(item.get("roomJid"));
				group.setRoomId(item.get("roomId"));
				group.setJid(item.get("jid"));
				group.setNickname(item.get("nickname"));
				group.setAccessType(item.get("accessType"));
				group.setGroupType(item.get("groupType"));
				group.setJoined("1".equals(item.get("joined")));
				groups.add(group);
			}
			intent = new Intent("GroupListActivity.searchResult").putExtra("lstGroup", groups);
		} else if (reply.namespace.equals("team:iq:subscribefriend")) {
			ArrayList<HashMap<String, String>> friends = new ArrayList<HashMap<String, String>>();
			for (HashMap<String, String> item : reply.items) {
				HashMap<String, String> friend = new HashMap<String, String>();
				friend.put("friendJid", item.get("jid"));
				friend.put("friendNick", item.get("nick"));
				friends.add(friend);
			}
			intent = new Intent("XmppAppService.revSubscribeFriend").putExtra("lstSubscribeFriend", friends);
		} else if (reply.namespace.equals("team:iq:unreadgroupmsg")) {
			ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
			for (HashMap<String, String> item : reply.items) {
				String room = item.get("room"), user = item.get("user"), body = item.get("text");
				// userName is the room JID before "@", e.g. "tour1" from "tour1@conference"; a
				// message from the current user is marked OUT, any other IN.
				ChatMessage message = new ChatMessage(room.substring(0, room.indexOf("@")), body,
						DateUtils.formatDateTime(new Date(Long.parseLong(item.get("time")))),
						user.equals(XmppAppService.currentUser) ? "OUT" : "IN", item.get("nick"), room, user);
				// Message id is the sender followed by what ChatUtils.parseMessageTime returns for
				// the body.
				message.setMsgId(user + ChatUtils.parseMessageTime(body));
				// Setting the Date straight from the milliseconds makes the stored time exact,
				// whatever the constructor's text round trip gave.
				message.setSendTime(new Date(Long.parseLong(item.get("time"))));
				ChatDao.getInstance(XmppAppService.context).saveGroupRecord(message);
				messages.add(message);
			}
			// returnCount is the number of messages in this reply, zero when the server found
			// none.
			intent = new Intent("ChatRoomActivity.receiveUnreadMsg").putExtra("lstMsg", messages).putExtra("returnCount", messages.size());
		} else {
			return;
		}
		XmppAppService.context.sendBroadcast(intent);
	}
}
