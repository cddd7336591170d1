/*
 * Background thread that calls the activity's getTencent().a with the share bundle and a
 * QQForwardListener, so the call runs off the UI thread.
 */
package com.melvavan.team.controller.more;

import android.os.Bundle;

class QQForwardThread extends Thread {
	final SendWBActivity owner;
	private final Bundle bundle;

	QQForwardThread(SendWBActivity owner, Bundle bundle) {
		this.owner = owner;
		this.bundle = bundle;
	}

	public void run() {
		try {
			owner.weiboService.getTencent().a(owner, bundle, new QQForwardListener(this));
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any exception becomes a what-10 message, so its text is shown on the UI thread.
			owner.handler.sendMessage(owner.handler.obtainMessage(10, "QQ转发错误"));
		}
	}
}
