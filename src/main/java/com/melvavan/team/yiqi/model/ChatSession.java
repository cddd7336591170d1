/*
 * Messages loaded for one friend's conversation, kept in display order, plus an unread counter
 * that callers change directly.
 */
package com.melvavan.team.yiqi.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 与一个好友的会话：已载入的消息及未读数
 */
public class ChatSession {
	private final ArrayList<ChatMessage2> messages = new ArrayList<ChatMessage2>();
	public int unreadCount = 0;

	public void addMessage(ChatMessage2 message) {
		messages.add(message);
	}

	/**
	 * 把较早的记录（新的在前）按时间顺序插到offset处
	 */
	public void loadRecords(int offset, List records) {
		for (Object record : records) {
			// Each record goes to the same offset, so each later one lands before the earlier
			// ones: newest-first records [c, b, a] at offset 0 end up as a, b, c.
			messages.add(offset, (ChatMessage2) record);
		}
	}

	public ChatMessage2 getMessage(int index) {
		return messages.get(index);
	}

	public int getMessageCount() {
		return messages.size();
	}

	public int getLastPosition() {
		return messages.size() - 1;
	}

	/**
	 * 打开会话时：清掉已载入的消息（随后从聊天记录重新载入）和未读数
	 */
	public void clearUnread() {
		messages.clear();
		unreadCount = 0;
	}
}
