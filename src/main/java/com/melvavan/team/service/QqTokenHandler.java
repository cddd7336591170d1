/*
 * Handles a token response by saving the open id, the access token and an absolute expiry time
 * through PrefsStore, then calling the callback's onComplete with null.
 */
package com.melvavan.team.service;

import com.melvavan.team.util.PrefsStore;

import org.json.JSONObject;

class QqTokenHandler extends QqLoginListener {
    private final LoginCallback callback;
    final QqLoginManager host;

    QqTokenHandler(QqLoginManager owner, QqLoginManager host, LoginCallback callback) {
        super(owner);
        this.host = host;
        this.callback = callback;
    }

    @Override
    public void a(JSONObject response) {
		String openId = response.optString("openid");
		String accessToken = response.optString("access_token");
		// expires_in is in seconds, so it is scaled to milliseconds and added to the current time:
		// with now at 1,000,000 ms, "7200" gives 8,200,000. A missing key yields "", and parseLong
		// throws on it.
		String expireAt = Long.valueOf(System.currentTimeMillis() + Long.parseLong(response.optString("expires_in"))*1000).toString();
        PrefsStore.put("SHARE_OPEN_ID", openId);
        PrefsStore.put("SHARE_ACCESS_TOKEN", accessToken);
        PrefsStore.put("SHARE_EXPIRES_IN", Long.parseLong(expireAt));

        callback.onComplete(null);
    }
}
