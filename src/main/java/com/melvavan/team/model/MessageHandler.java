/*
 * Passes message what 1 to the TourGuideManager's refreshReadStatus; any other code is ignored.
 */
package com.melvavan.team.model;

import android.os.Handler;
import android.os.Message;

/**
 * 登录后的界面消息：1 请求未读状态
 */
class MessageHandler extends Handler {
	private final TourGuideManager tManager;

	MessageHandler(TourGuideManager manager) {
		this.tManager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			tManager.refreshReadStatus();
		}
	}
}
