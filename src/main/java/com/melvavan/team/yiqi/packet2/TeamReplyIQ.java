/*
 * Generic reply for the team:iq queries. The Provider walks the query element and turns each start
 * tag inside it into a map of that tag's attributes, adding the element's text under "text". The
 * maps keep document order in items.
 */
package com.melvavan.team.yiqi.packet2;

import java.util.ArrayList;
import java.util.HashMap;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * 服务器对team:iq:*查询的回答：每个子元素的属性，文字在"text"下
 */
public class TeamReplyIQ extends IQ {
	public final String namespace;
	public final ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();

	TeamReplyIQ(String namespace) {
		this.namespace = namespace;
	}

	@Override
	public String getChildElementXML() {
		return "<query xmlns=\"" + namespace + "\"/>";
	}

	public static class Provider implements IQProvider {
		@Override
		public IQ parseIQ(XmlPullParser parser) throws Exception {
			TeamReplyIQ iq = new TeamReplyIQ(parser.getNamespace());
			HashMap<String, String> item = null;
			// The loop ends only at the closing query tag; other end tags just stop text from
			// attaching to the finished item.
			for (int event = parser.next(); event != XmlPullParser.END_TAG || !"query".equals(parser.getName()); event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					item = new HashMap<String, String>();
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						item.put(parser.getAttributeName(i), parser.getAttributeValue(i));
					}
					iq.items.add(item);
				} else if (event == XmlPullParser.TEXT && item != null) {
					item.put("text", parser.getText());
				} else if (event == XmlPullParser.END_TAG) {
					item = null;
				}
			}
			return iq;
		}
	}
}
