/*
 * Delayed action for MainHandler action 1 that opens MessageMainActivity with a tabIndex extra of
 * 1, started from the handler's activity.
 */
package com.melvavan.team.controller.hometab;

import android.content.Intent;

import com.melvavan.team.controller.message.MessageMainActivity;

/**
 * 延时打开消息的Runnable对象
 *
 */
class OpenMessageRunnable implements Runnable {
	
	final MainHandler handler;
	
	OpenMessageRunnable(MainHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void run() {
		Intent intent = new Intent(handler.activity, MessageMainActivity.class);
		intent.putExtra("tabIndex", 1);
		handler.activity.startActivity(intent);
	}
}
