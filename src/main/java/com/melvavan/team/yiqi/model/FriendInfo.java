/*
 * Serializable profile of a friend or group member: account, JID, nickname, photo, and the friend
 * state, owner and group flags. The flags are strings, with ownerFlag starting as "0". The head
 * bitmap is transient, so only its URL survives serialization.
 */
package com.melvavan.team.yiqi.model;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 好友或群成员的资料
 */
public class FriendInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 会员号，即JID中"@"之前的部分 */
	private String account;
	private String jid;
	private String nickName;
	private String photoUrl;
	/**
	 * Transient, so it is null in a deserialized copy.
	 */
	private transient Bitmap headBitmap;
	/** 1：好友，2：已申请，0：不是好友 */
	private String friendState;
	/** 1：群主（导游），搜索到的会员不是 */
	private String ownerFlag = "0";
	/** 1：群好友 */
	private String isGroup;
	private String status;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public Bitmap getHeadBitmap() {
		return headBitmap;
	}

	public void setHeadBitmap(Bitmap headBitmap) {
		this.headBitmap = headBitmap;
	}

	public String getFriendState() {
		return friendState;
	}

	public void setFriendState(String friendState) {
		this.friendState = friendState;
	}

	public String getOwnerFlag() {
		return ownerFlag;
	}

	public void setOwnerFlag(String ownerFlag) {
		this.ownerFlag = ownerFlag;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIsGroup() {
		return isGroup;
	}

	public void setIsGroup(String isGroup) {
		this.isGroup = isGroup;
	}
}
