/*
 * Asks for a room's messages before a given time, sending the user JID, the room number and the
 * time.
 */
package com.melvavan.team.yiqi.packet2;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 查询群里某时刻（15位的毫秒数）之前的消息
 */
public class UnReadGroupMsgIQ extends IQ {
	private final String userJid;
	private final String roomId;
	private final String time;

	public UnReadGroupMsgIQ(String userJid, String roomId, String time) {
		this.userJid = userJid;
		this.roomId = roomId;
		this.time = time;
	}

	@Override
	public String getChildElementXML() {
		// The user and room id are escaped, but time goes in exactly as given, so it is expected
		// to be the millisecond number as text.
		return "<query xmlns=\"team:iq:unreadgroupmsg\"><user>" + StringUtils.escapeForXML(userJid)
				+ "</user><roomid>" + StringUtils.escapeForXML(roomId) + "</roomid><time>" + time
				+ "</time></query>";
	}
}
