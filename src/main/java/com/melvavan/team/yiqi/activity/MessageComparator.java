/*
 * Sorts chat messages by send time, earliest first. Equal times compare as 0.
 */
package com.melvavan.team.yiqi.activity;

import com.melvavan.team.yiqi.model.ChatMessage;

import java.util.Comparator;

class MessageComparator implements Comparator<ChatMessage> {
	final ChatRoomActivity activity;

	MessageComparator(ChatRoomActivity chatRoomActivity) {
		this.activity=chatRoomActivity;
	}

	@Override
	public int compare(ChatMessage o1, ChatMessage o2) {

		return o1.getSendTime().compareTo(o2.getSendTime());
	}
}
