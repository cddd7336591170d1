/*
 * Immutable one-to-one chat message: all four values are set in the constructor and only read
 * afterwards, and the time stays as text rather than a Date.
 */
package com.melvavan.team.yiqi.model;

import java.io.Serializable;

/**
 * 一对一聊天的一条消息
 */
public class ChatMessage2 implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 发送人的会员号 */
	private String userName;
	private String content;
	/** yyyy-MM-dd HH:mm:ss */
	private String time;
	/** IN：收到的，OUT：发出的 */
	private String direction;

	public ChatMessage2(String userName, String content, String time, String direction) {
		this.userName = userName;
		this.content = content;
		this.time = time;
		this.direction = direction;
	}

	public String getUserName() {
		return userName;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public String getDirection() {
		return direction;
	}
}
