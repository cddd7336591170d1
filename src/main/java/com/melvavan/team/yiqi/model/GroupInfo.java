/*
 * Serializable result of a group search, one per room found. TeamReplyListener fills it from the
 * attributes of the server's reply, and GroupNameWatcher drops entries whose roomJid repeats.
 */
package com.melvavan.team.yiqi.model;

import java.io.Serializable;

/**
 * 搜索到的群
 */
public class GroupInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * Room JID; the key by which repeated rooms are recognised in the search list.
	 */
	private String roomJid;
	private String roomId;
	/** 群主（导游）的JID及昵称 */
	private String jid;
	private String nickname;
	/** 1：加入时同时加群主为好友 */
	private String accessType;
	/** 1：导游群 */
	private String groupType;
	/**
	 * True when the reply's joined attribute is "1"; any other value, or none, gives false.
	 */
	private boolean joined;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRoomJid() {
		return roomJid;
	}

	public void setRoomJid(String roomJid) {
		this.roomJid = roomJid;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAccessType() {
		return accessType;
	}

	public void setAccessType(String accessType) {
		this.accessType = accessType;
	}

	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	public boolean isJoined() {
		return joined;
	}

	public void setJoined(boolean joined) {
		this.joined = joined;
	}
}
