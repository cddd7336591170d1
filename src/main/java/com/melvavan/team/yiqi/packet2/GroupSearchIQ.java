/*
 * IQ child element asking the server for groups that match a keyword; the keyword is XML-escaped,
 * so characters such as < or & go out as entities.
 */
package com.melvavan.team.yiqi.packet2;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 按群名搜索群
 */
public class GroupSearchIQ extends IQ {
	private final String keyword;

	public GroupSearchIQ(String keyword) {
		this.keyword = keyword;
	}

	@Override
	public String getChildElementXML() {
		return "<query xmlns=\"team:iq:groupsearch\"><keyword>" + StringUtils.escapeForXML(keyword)
				+ "</keyword></query>";
	}
}
