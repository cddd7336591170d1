/*
 * Reconciles the room list fetched from the server (Bundle key "lstFriendRoom") with
 * ChatRoomRegistry in the background. Rooms already listed as type "1" get their unread count and
 * password refreshed. The rest are posted to owner.eventHandler as code 108, so the handler's
 * thread adds them to the list. It then leaves each stored room that is a MultiUserChat, clears
 * ChatRoomRegistry.roomChats, and joins only the newly found rooms, storing each successful
 * RoomChat under its room jid.
 */
package com.melvavan.team.yiqi.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.PrefsStore;
import com.melvavan.team.yiqi.model.ChatFriend;
import com.melvavan.team.yiqi.service.XmppAppService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import com.melvavan.team.yiqi.service.RoomChat;

import org.jivesoftware.smackx.muc.MultiUserChat;

class JoinChatRoomsTask extends AsyncTask<Object, Object, Object> {
	final ChatRoomRegistry owner;

	Bundle params;

	public JoinChatRoomsTask(ChatRoomRegistry owner, Bundle params) {
		super();
		this.owner = owner;
		this.params = params;
	}

	@Override
	protected Object doInBackground(Object... parameters) {

		try {
			ArrayList<ChatFriend> lstFriendRoom = (ArrayList<ChatFriend>) params.get("lstFriendRoom");

			ArrayList<ChatFriend> arrRemFriendRoom = new ArrayList<ChatFriend>();
			// 已在聊天列表中的聊天室（群）更新信息，其余的收集起来
			for (ChatFriend friendRoom : lstFriendRoom) {
				boolean isMatch = false;
				Iterator<ChatFriend> it = ChatRoomRegistry.chatFriends.iterator();
				while (it.hasNext()) {
					ChatFriend cr = it.next();
					if ("1".equals(cr.getType())
							&& cr.getAccount().equalsIgnoreCase(
									friendRoom.getAccount())) {
						isMatch = true;
						cr.setUnreadCount(
								friendRoom.getUnreadCount());
						cr.setPassword(friendRoom.getPassword());
						break;
					}
				}
				if (!isMatch) {
					arrRemFriendRoom.add(friendRoom);
				}
			}

			owner.eventHandler.sendMessage(owner.eventHandler.obtainMessage(108,
					arrRemFriendRoom));

			// 将已经存在的房间关闭
			Iterator<Map.Entry<String, RoomChat>> oldRoomChatIt = ChatRoomRegistry.roomChats
					.entrySet().iterator();
			// Each leave has its own try, so one failing room does not stop the others from being
			// left.
			while (oldRoomChatIt.hasNext()) {
				try {
					Map.Entry<String, RoomChat> entry = oldRoomChatIt
							.next();
					if (entry.getValue() instanceof MultiUserChat) {
						((MultiUserChat) entry.getValue()).leave();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			ChatRoomRegistry.roomChats.clear();

			// 加入相关房间
			Iterator<ChatFriend> it2 = arrRemFriendRoom.iterator();
			while (it2.hasNext()) {
				ChatFriend cr = it2.next();
				try {
					int count = cr.getUnreadCount();
					// Stores the unread count under the room jid plus the current user, the key
					// OpenChatRoomTask reads as newMsgCount.
					XmppAppService.sharedPreferences.edit()
							.putInt(cr.getJid() + XmppAppService.currentUser,
									count)
							.commit();
					String roomJid = cr.getJid();
					Log.d("debug", "准备加入房间" + cr.getJid());
					String password = cr.getPassword();
					// A blank or "null" password falls back to the one saved under "chatroom_"
					// plus the room id, then to the member password, and the result is saved under
					// that key for the next join.
					if (password == null || password.equals("")
							|| password.equals("null")) {
						password = PrefsStore.get(
								"chatroom_" + cr.getRoomId(), AppSession.user.getMemberPwd()).toString();
						if (password == null || password.equalsIgnoreCase("null")) {
							password = AppSession.user.getMemberPwd();
							cr.setPassword(password);
						}
						PrefsStore.put("chatroom_" + cr.getRoomId(),
								password);
					} else {
						PrefsStore.put("chatroom_" + cr.getRoomId(),
								password);
					}
					RoomChat multiUsrChat = null;
					// err starts empty, so a join that returns null without throwing gets no
					// retry.
					String err = "";
					try {
						multiUsrChat = owner.chatUtils.joinRoom(roomJid, password, "");
					} catch (Exception e) {
						e.printStackTrace();
						err = e.getMessage();
					}
					if (multiUsrChat != null) {
						multiUsrChat.setRoomId(cr.getRoomId());
						ChatRoomRegistry.roomChats.put(roomJid, multiUsrChat);
					} else {
						// On a "conflict(409)" failure the join is retried once with "_8" appended
						// ("pw" becomes "pw_8"), and that password is kept on the room and in the
						// preferences.
						if (err.equalsIgnoreCase("conflict(409)")) {
							multiUsrChat = owner.chatUtils.joinRoom(roomJid, password
									+ "_8", "");
							multiUsrChat.setRoomId(cr.getRoomId());
							cr.setPassword(password + "_8");
							PrefsStore
									.put("chatroom_" + cr.getRoomId(),
											password + "_8");
							ChatRoomRegistry.roomChats.put(roomJid, multiUsrChat);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
	}

}
