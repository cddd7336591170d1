/*
 * Turns the start screen's message codes into navigation on the handler's thread: 1000 opens the
 * main screen, 1001 opens the guide, and any other code goes to the default Handler.
 */
package com.melvavan.team.controller.global;

import android.os.Handler;
import android.os.Message;

class StartActivityHandler extends Handler {

	final StartActivity activity;

	StartActivityHandler(final StartActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1000:
			activity.goToMain(); // 跳转到主界面
			break;
		case 1001:
			activity.goToGuide(); // 跳转到引导界面
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
