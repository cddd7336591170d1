/*
 * IQ child element naming the user JID, room number and room JID for leaving a group. Each value
 * is XML-escaped before it goes into its user, roomid or room element.
 */
package com.melvavan.team.yiqi.packet2;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 退出群：服务器上去掉用户在该群的成员资格
 */
public class LeaveGroupIQ extends IQ {
	private final String userJid;
	private final String roomId;
	private final String roomJid;

	public LeaveGroupIQ(String userJid, String roomId, String roomJid) {
		this.userJid = userJid;
		this.roomId = roomId;
		this.roomJid = roomJid;
	}

	@Override
	public String getChildElementXML() {
		return "<query xmlns=\"team:iq:leavegroup\"><user>" + StringUtils.escapeForXML(userJid)
				+ "</user><roomid>" + StringUtils.escapeForXML(roomId) + "</roomid><room>"
				+ StringUtils.escapeForXML(roomJid) + "</room></query>";
	}
}
