/*
 * Callback passed to getTencent().a in QQForwardThread. Each of its three methods posts a what-10
 * message with display text to the activity's handler, which passes it to showToast.
 */
package com.melvavan.team.controller.more;

import org.json.JSONObject;

class QQForwardListener implements com.tencent.tauth.c {
	final QQForwardThread owner;

	QQForwardListener(QQForwardThread owner) {
		this.owner = owner;
	}

	@Override
	public void a() {
		owner.owner.handler.sendMessage(owner.owner.handler.obtainMessage(10, "QQ转发取消"));
	}

	@Override
	public void a(com.tencent.tauth.f arg) {
		// The message text is the argument's b field.
		owner.owner.handler.sendMessage(owner.owner.handler.obtainMessage(10, arg.b));
	}

	@Override
	public void a(JSONObject arg) {
		owner.owner.handler.sendMessage(owner.owner.handler.obtainMessage(10, "QQ转发完成"));
	}
}
