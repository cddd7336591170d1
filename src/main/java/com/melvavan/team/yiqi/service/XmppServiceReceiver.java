/*
 * Turns account broadcasts into calls on the chat service. Log-in and reconnect both start a plain
 * log-in, the registration action starts a log-in that creates the chat account first, and log-out
 * ends the session. Any other action is ignored.
 */
package com.melvavan.team.yiqi.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 登录、注册、退出、网络恢复时通知聊天服务
 */
class XmppServiceReceiver extends BroadcastReceiver {
	final XmppAppService service;

	XmppServiceReceiver(XmppAppService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("XmppAppService.login".equals(action) || "XmppAppService.reconnect".equals(action)) {
			service.login(false);
		} else if ("XmppAppService.register.OpenFireAccount".equals(action)) {
			service.login(true);
		} else if ("XmppAppService.logout".equals(action)) {
			service.logout();
		}
	}
}
