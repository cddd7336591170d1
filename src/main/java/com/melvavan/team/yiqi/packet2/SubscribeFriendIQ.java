/*
 * Empty query in the subscribefriend namespace; the server's answer is parsed into a TeamReplyIQ.
 */
package com.melvavan.team.yiqi.packet2;

import org.jivesoftware.smack.packet.IQ;

/**
 * 查询尚未处理的好友申请
 */
public class SubscribeFriendIQ extends IQ {

	@Override
	public String getChildElementXML() {
		return "<query xmlns=\"team:iq:subscribefriend\"/>";
	}
}
