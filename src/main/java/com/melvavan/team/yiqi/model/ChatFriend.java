/*
 * Serializable entry of the chat list, holding a friend or a chat room with its last message,
 * unread count, avatar and room details. Fields are plain getter and setter pairs, except that
 * getAccount falls back to the JID's local part when no account was set, and setCreatorName writes
 * into the password field. Status and head bitmap are transient, so they are null in a
 * deserialized copy and must be set again.
 */
package com.melvavan.team.yiqi.model;

import android.graphics.Bitmap;

import org.jivesoftware.smack.packet.RosterPacket;

import java.io.Serializable;

/**
 * 聊天列表中的一项：好友（类型"0"）或聊天室（类型"1"）
 */
public class ChatFriend implements Serializable {
	/**
	 * Fixed serialization version; changing fields incompatibly without changing it breaks reading
	 * copies serialized earlier.
	 */
	private static final long serialVersionUID = 1L;

	/** 0：好友，1：聊天室 */
	private String type = "0";
	/** 好友或聊天室的JID */
	private String jid;
	/** JID中"@"之前的部分：好友的会员号，或聊天室的名称 */
	private String account;
	/** 昵称；服务器告知之前为空 */
	private String nickName = "";
	/** 加入聊天室时用的昵称 */
	private String password;
	/** 聊天室的编号（群号） */
	private String roomId;
	private String roomOwner;
	/** "1"开头表示导游群 */
	private String subject = "";
	private String lastChatContent;
	/** yyyy-MM-dd HH:mm:ss */
	private String lastMsgTime;
	private int unreadCount;
	/** 1：双向好友，2：单向添加 */
	private String friendState;
	/**
	 * Transient: left out of serialization, null after an instance is read back.
	 */
	private transient RosterPacket.ItemStatus status;
	/**
	 * Transient like status, so a deserialized copy has no bitmap.
	 */
	private transient Bitmap headBitmap;
	private String photoUrl;
	/**
	 * Raw avatar bytes; unlike headBitmap these are serialized with the object.
	 */
	private byte[] imgHead;
	private String nickNameUser;
	private String accessType;
	private String destCode;
	private String destName;
	private boolean photoVisible;
	private String timeFormat;
	private String period;
	private boolean joined;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	/**
	 * Without an account of its own, the part of the JID before "@".
	 */
	public String getAccount() {
		// Example: jid "12345@host" with no account gives "12345"; a JID without "@" comes back
		// whole, since split yields one part. An account set explicitly wins even if it differs
		// from the JID.
		if (account == null && jid != null) {
			return jid.split("@")[0];
		}
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getRoomOwner() {
		return roomOwner;
	}

	public void setRoomOwner(String roomOwner) {
		this.roomOwner = roomOwner;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getLastChatContent() {
		return lastChatContent;
	}

	public void setLastChatContent(String lastChatContent) {
		this.lastChatContent = lastChatContent;
	}

	public String getLastMsgTime() {
		return lastMsgTime;
	}

	public void setLastMsgTime(String lastMsgTime) {
		this.lastMsgTime = lastMsgTime;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public String getFriendState() {
		return friendState;
	}

	public void setFriendState(String friendState) {
		this.friendState = friendState;
	}

	public RosterPacket.ItemStatus getStatus() {
		return status;
	}

	public void setStatus(RosterPacket.ItemStatus status) {
		this.status = status;
	}

	public Bitmap getHeadBitmap() {
		return headBitmap;
	}

	public void setHeadBitmap(Bitmap headBitmap) {
		this.headBitmap = headBitmap;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public byte[] getImgHead() {
		return imgHead;
	}

	public void setImgHead(byte[] imgHead) {
		this.imgHead = imgHead;
	}

	public String getNickNameUser() {
		return nickNameUser;
	}

	public void setNickNameUser(String nickNameUser) {
		this.nickNameUser = nickNameUser;
	}

	public void setAccessType(String accessType) {
		this.accessType = accessType;
	}

	/** 建群者在群里的昵称：即加入时用的 password */
	public void setCreatorName(String creatorName) {
		this.password = creatorName;
	}

	public void setDestCode(String destCode) {
		this.destCode = destCode;
	}

	public void setDestName(String destName) {
		this.destName = destName;
	}

	public void setPhotoVisible(boolean photoVisible) {
		this.photoVisible = photoVisible;
	}

	public void setTimeFormat(String timeFormat) {
		this.timeFormat = timeFormat;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public void setJoined(boolean joined) {
		this.joined = joined;
	}
}
