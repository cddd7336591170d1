/*
 * Orders chat list entries by their last message time string, newest first, with entries lacking a
 * time placed after those that have one; ChatListHandler sorts ChatRoomRegistry.chatFriends with
 * it.
 */
package com.melvavan.team.yiqi.activity;

import com.melvavan.team.yiqi.model.ChatFriend;

/**
 * 
 * @描述:对聊天列表中的清单按时间排序（时间新的在前）
 * 
 * 
 */

class ChatListComparator implements java.util.Comparator {
	final ChatRoomRegistry owner;

	ChatListComparator(ChatRoomRegistry owner) {
		this.owner = owner;
	}

	/**
	 * Time strings are compared lexicographically: "b" against "a" gives -1, so "b" sorts first,
	 * and equal strings give 0. When arg0 has no time and arg1 has one, ret keeps its start value
	 * 1 and arg0 goes after.
	 */
	public int compareChats(ChatFriend arg0, ChatFriend arg1) {
		ChatFriend rc1 = arg0;
		ChatFriend rc2 = arg1;
		int ret = 1;
		try {
			if (rc2.getLastMsgTime() != null
					&& !rc2.getLastMsgTime().equals("")
					&& rc1.getLastMsgTime() != null
					&& !rc1.getLastMsgTime().equals("")) {
				if (rc1.getLastMsgTime().compareTo(
						rc2.getLastMsgTime()) > 0)
					ret = -1;
				else if (rc1.getLastMsgTime().equals(rc2.getLastMsgTime()))
					ret = 0;
			} else if (rc1.getLastMsgTime() != null
					&& !rc1.getLastMsgTime().equals("")
					&& (rc2.getLastMsgTime() == null
					|| rc2.getLastMsgTime().equals("")))
				ret = -1;
			else if ((rc1.getLastMsgTime() == null
					|| rc1.getLastMsgTime().equals(""))
					&& (rc2.getLastMsgTime() == null
					|| rc2.getLastMsgTime().equals("")))
				ret = 0;
		} catch (Exception e) {
			e.printStackTrace();
			// An exception, such as from a null entry, makes the pair compare as equal instead of
			// aborting the sort.
			ret = 0;
		}
		return ret;
	}

	public int compare(Object arg0, Object arg1) {
		return compareChats((ChatFriend) arg0, (ChatFriend) arg1);
	}
}
