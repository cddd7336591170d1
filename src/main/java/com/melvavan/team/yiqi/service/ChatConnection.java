package com.melvavan.team.yiqi.service;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;

/**
 * The app's connection: the chat code can mark it unusable (setConnected(false)) or usable again
 * without closing it.
 */
public class ChatConnection extends XMPPConnection {
	private boolean usable = true;

	public ChatConnection(ConnectionConfiguration config) {
		super(config);
	}

	public void setConnected(boolean connected) {
		usable = connected;
	}

	@Override
	public boolean isConnected() {
		return usable && super.isConnected();
	}
}
