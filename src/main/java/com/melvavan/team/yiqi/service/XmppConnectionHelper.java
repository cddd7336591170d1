package com.melvavan.team.yiqi.service;

import org.jivesoftware.smack.ConnectionConfiguration;

/**
 * The one connection to the chat (XMPP) server. Host, port and domain come from the system
 * properties xmpp.host, xmpp.port and xmpp.domain, which point at this machine by default.
 */
public class XmppConnectionHelper {
	public static String serverHost = System.getProperty("xmpp.host", "localhost");
	public static int serverPort = Integer.getInteger("xmpp.port", 5222);
	public static String serverName = System.getProperty("xmpp.domain", "localhost");
	private static ChatConnection connection = null;

	/**
	 * 创建连接对象，尚未连接服务器
	 */
	public static synchronized ChatConnection getConnection() {
		if (connection == null) {
			ConnectionConfiguration config = new ConnectionConfiguration(serverHost, serverPort, serverName);
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			config.setReconnectionAllowed(true);
			config.setSendPresence(true);
			connection = new ChatConnection(config);
		}
		return connection;
	}

	public static boolean isConnected() {
		return connection != null && connection.isConnected();
	}
}
