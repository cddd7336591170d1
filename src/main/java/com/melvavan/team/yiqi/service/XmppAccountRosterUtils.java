/*
 * Static helpers over the shared connection's account manager and over a given roster; JIDs are
 * built and split on "@" with XmppConnectionHelper.serverName.
 */
package com.melvavan.team.yiqi.service;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPException;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天服务器上的账号和好友名单
 */
public class XmppAccountRosterUtils {

	/**
	 * 注册账号；账号已存在时服务器拒绝，返回false
	 */
	public static boolean createAccount(String account, String userName, String password, String nickName) {
		try {
			Map<String, String> attributes = new HashMap<String, String>();
			attributes.put("username", userName);
			attributes.put("name", nickName);
			XmppConnectionHelper.getConnection().getAccountManager().createAccount(account, password, attributes);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 申请添加好友：加入名单并订阅对方的状态
	 */
	public static void addEntry(Roster roster, String jid, String nickName, String group) throws XMPPException {
		// The friend goes into exactly one roster group.
		roster.createEntry(jid, nickName, new String[] { group });
	}

	/**
	 * 接受对方的申请后，把对方加回自己的名单
	 */
	public static void addEntryBack(Roster roster, String jid, String nickName) {
		try {
			// No group here; a failure is printed and swallowed, so the caller cannot tell it
			// happened.
			roster.createEntry(jid, nickName, null);
		} catch (XMPPException e) {
			e.printStackTrace();
		}
	}

	public static void removeFriend(Roster roster, String jid) throws XMPPException {
		RosterEntry entry = roster.getEntry(jid);
		// An unknown JID sends nothing and raises no error.
		if (entry != null) {
			roster.removeEntry(entry);
		}
	}

	public static String toJid(String user) {
		return user + "@" + XmppConnectionHelper.serverName;
	}

	/**
	 * JID中"@"之前的部分
	 */
	public static String parseUsername(String jid) {
		// Example: "12345@host" gives "12345"; text without "@" comes back whole.
		return jid.split("@")[0];
	}
}
