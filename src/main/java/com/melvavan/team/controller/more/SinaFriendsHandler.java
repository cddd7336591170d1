/*
 * Handler for the friends screen that ignores every message, because its switch has only a default
 * that returns.
 */
package com.melvavan.team.controller.more;

import android.os.Handler;
import android.os.Message;

/** UI线程处理运行时发生的情况 */
class SinaFriendsHandler extends Handler {
	final SinaFriendsActivity owner;
	
	SinaFriendsHandler(SinaFriendsActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			return;
		}
	}
	
}
