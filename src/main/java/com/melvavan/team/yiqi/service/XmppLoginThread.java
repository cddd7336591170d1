package com.melvavan.team.yiqi.service;

import android.content.Intent;

import com.melvavan.team.util.AppSession;
import com.melvavan.team.yiqi.chat2.ChatUtils;

/**
 * 连接聊天服务器并登录（需要时先注册账号），登录后取离线消息。连不上时通知消息页。
 */
class XmppLoginThread extends Thread {
	private final boolean register;

	XmppLoginThread(boolean register) {
		this.register = register;
	}

	@Override
	public void run() {
		try {
			ChatConnection connection = XmppConnectionHelper.getConnection();
			if (!connection.isConnected()) {
				connection.connect();
			}
			String account = AppSession.user.getMemberNo();
			String password = AppSession.user.getMemberPwd();
			if (register && XmppAccountRosterUtils.createAccount(account, account, password, AppSession.user.getMemberName())) {
				AppSession.user.setExistOpenfireAccount(true);
			}
			if (!connection.isAuthenticated()) {
				connection.login(account, password);
				ChatUtils.loadOfflineMessages();
			}
			XmppAppService.context.sendBroadcast(new Intent("XmppAppService.reconnect_success"));
			XmppAppService.context.sendBroadcast(new Intent("XmppAppService.netConection"));
		} catch (Exception e) {
			e.printStackTrace();
			XmppAppService.context.sendBroadcast(new Intent("FriendsAndRoomListFragment:reJoinChatServiceFail"));
		}
	}
}
