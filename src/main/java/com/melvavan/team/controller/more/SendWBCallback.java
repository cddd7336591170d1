/*
 * Login callback that starts the QQ share through shareToQQNow once login completes; cancelling
 * does nothing.
 */
package com.melvavan.team.controller.more;

import com.melvavan.team.service.LoginCallback;

import org.json.JSONObject;

class SendWBCallback implements LoginCallback {
	final SendWBActivity owner;

	SendWBCallback(SendWBActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onComplete(JSONObject arg) {
		owner.shareToQQNow();
	}
}
