/*
 * Opens the chat room screen for one room. It records the room as XmppAppService.currentRoom,
 * packs the room details and unread count into an Intent, and hands a joined RoomChat to
 * ChatRoomActivity.sharedChat before starting the activity. An already-joined chat cached in
 * ChatRoomRegistry.roomChats is reused; otherwise a new join is tried and cached on success.
 */
package com.melvavan.team.yiqi.activity;

import android.content.Intent;

import com.melvavan.team.yiqi.model.ChatFriend;
import com.melvavan.team.yiqi.service.RoomChat;
import com.melvavan.team.yiqi.service.XmppAppService;
import com.melvavan.team.yiqi.service.XmppConnectionHelper;


class OpenChatRoomTask implements Runnable {
	final ChatRoomRegistry owner;

	private final ChatFriend room;
	private final boolean openSettings;
	
	OpenChatRoomTask(ChatRoomRegistry owner, ChatFriend room, boolean openSettings) {
		this.owner = owner;
		this.room = room;
		this.openSettings = openSettings;
	}

	@Override
	public void run() {
		try {
			XmppAppService.currentRoom = room;
			Intent intent = new Intent(owner.getActivity(),
					ChatRoomActivity.class);
			intent.putExtra("roomJid", room.getJid());
			intent.putExtra("roomid", room.getRoomId());
			intent.putExtra("name", room.getAccount());
			intent.putExtra("nickname", room.getNickName());
			intent.putExtra("roomOwner", room.getRoomOwner());
			intent.putExtra("openChatRoomSettings", openSettings);
			// Reads the unread count that JoinChatRoomsTask stored under the room jid plus the
			// current user, defaulting to 0.
			intent.putExtra("newMsgCount", XmppAppService.sharedPreferences
					.getInt(room.getJid() + XmppAppService.currentUser, 0));
			RoomChat multiUserChat = ChatRoomRegistry.roomChats.get(room
					.getJid());
			if (multiUserChat != null && multiUserChat.isJoined()) {
				ChatRoomActivity.sharedChat = multiUserChat;

				owner.startActivity(intent);
			} else {
				// Joins only with a live connection; the activity is started either way, and
				// ChatRoomActivity.sharedChat is changed only if a join succeeded.
				if (XmppConnectionHelper.getConnection() != null
						&& XmppConnectionHelper.getConnection().isConnected()) {

					multiUserChat = owner.chatUtils.joinRoom(room.getJid(),
							room.getPassword(), "");

					if (multiUserChat != null) {
						multiUserChat.setRoomId(room.getRoomId());
						ChatRoomRegistry.roomChats.put(room.getJid(),
								multiUserChat);
						ChatRoomActivity.sharedChat = multiUserChat;
					}
				}
				
				owner.startActivity(intent);

			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		finally{
			// Runs even when opening fails, so the owner's refreshing state is always cleared.
			owner.setRefreshing(false);
		}
	}
		
}
