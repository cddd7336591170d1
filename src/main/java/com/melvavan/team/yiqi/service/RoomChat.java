package com.melvavan.team.yiqi.service;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * A chat room as the app keeps it: with the room's number (群号) and the user's name in it.
 */
public class RoomChat extends MultiUserChat {
	private String roomId;
	private String myUserName;

	public RoomChat(Connection connection, String room) {
		super(connection, room);
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public void setMyUserName(String myUserName) {
		this.myUserName = myUserName;
	}

	/**
	 * 离开聊天室；聊天室本身及成员资格保留
	 */
	public void cancelRoom() {
		leave();
	}
}
