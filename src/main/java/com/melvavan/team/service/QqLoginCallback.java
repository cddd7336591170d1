/*
 * Handles a successful QQ login. It copies openid and access_token into QqLoginManager's static
 * fields and turns expires_in seconds into an absolute expiry in epoch milliseconds. It saves all
 * of these through PrefsStore for restoreSession, then calls the given callback with null.
 */
package com.melvavan.team.service;

import com.melvavan.team.util.PrefsStore;

import org.json.JSONObject;

class QqLoginCallback extends QqLoginListener{
	private final LoginCallback listener;
	final QqLoginManager owner2;
	QqLoginCallback(QqLoginManager owner,
			QqLoginManager q,LoginCallback listener){
		super(owner);
		owner2 = q;
		this.listener=listener;
	}
	@Override
	public void a(JSONObject msg) {
		//用户登录成功
		QqLoginManager.openId=msg.optString("openid");
		QqLoginManager.accessToken=
			msg.optString("access_token");
		//expires_in为秒数，换算为以毫秒计的过期时刻
		QqLoginManager.expiresIn=
				Long.valueOf(System.currentTimeMillis()+
						Long.parseLong(msg.optString("expires_in"))*1000).toString();
		// A missing or non-numeric expires_in makes parseLong throw before this point. The static
		// ids are then already set, but nothing has been saved.
		QqLoginManager.loggedInWithQq=true;
		PrefsStore.put("is_use_qq_account_login", 
				QqLoginManager.loggedInWithQq);
		PrefsStore.put("OPEN_ID", 
				QqLoginManager.openId);
		PrefsStore.put("ACCESS_TOKEN",
				QqLoginManager.accessToken);
		PrefsStore.put("EXPIRES_IN",
				Long.parseLong(QqLoginManager.expiresIn));
		listener.onComplete(null);
	}
}
