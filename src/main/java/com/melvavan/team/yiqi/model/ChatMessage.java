/*
 * Serializable group chat message. The seven-argument constructor parses the send time text into a
 * Date through DateUtils, and getDate formats it back for display. getDate gives an empty string
 * when setShowTime(false) was called or no time is set. The head bitmap is transient and is not
 * serialized.
 */
package com.melvavan.team.yiqi.model;

import android.graphics.Bitmap;

import com.melvavan.team.yiqi.chat2.DateUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * 群聊的一条消息
 */
public class ChatMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 房间JID中"@"之前的部分 */
	private String userName;
	private String content;
	private Date sendTime;
	/** IN：收到的，OUT：发出的 */
	private String direction;
	/** 发送人在房间中的昵称 */
	private String senderName;
	private String roomJid;
	/** 发送人的会员号 */
	private String friendUserName;
	private String roomId;
	private String msgId;
	private transient Bitmap headBitmap;
	/**
	 * Defaults to true, so a new message shows its time until the list code turns it off.
	 */
	private boolean showTime = true;

	/**
	 * Empty constructor leaves every field null and showTime true; callers fill the message
	 * through the setters.
	 */
	public ChatMessage() {
	}

	public ChatMessage(String userName, String content, String sendTime, String direction,
			String senderName, String roomJid, String friendUserName) {
		this.userName = userName;
		this.content = content;
		this.sendTime = DateUtils.parseDateTime(sendTime);
		this.direction = direction;
		this.senderName = senderName;
		this.roomJid = roomJid;
		this.friendUserName = friendUserName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	/**
	 * 显示的时间；与上一条消息相隔太近时为空
	 */
	public String getDate() {
		// Example: with showTime true and sendTime set, the text is
		// DateUtils.formatDateTime(sendTime); with showTime false it is "" even when the time is
		// known.
		return showTime && sendTime != null ? DateUtils.formatDateTime(sendTime) : "";
	}

	public void setShowTime(boolean showTime) {
		this.showTime = showTime;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getRoomJid() {
		return roomJid;
	}

	public void setRoomJid(String roomJid) {
		this.roomJid = roomJid;
	}

	public String getFriendUserName() {
		return friendUserName;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public Bitmap getHeadBitmap() {
		return headBitmap;
	}

	public void setHeadBitmap(Bitmap headBitmap) {
		this.headBitmap = headBitmap;
	}
}
