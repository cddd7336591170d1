/*
 * Receives the results of a QQ login started through QqLoginManager and writes them back to that
 * manager. When handed a JSON response, it stores the open id, the access token and an absolute
 * expiry time on the manager and in PrefsStore under both the login keys and the share keys, then
 * asks the manager for the user's basic profile. The other two overrides only show a short toast.
 */
package com.melvavan.team.service;

import android.widget.Toast;

import com.melvavan.team.util.PrefsStore;

import org.json.JSONObject;

class QqLoginListener implements com.tencent.tauth.c {
    final QqLoginManager owner;

    QqLoginListener(QqLoginManager qqloginmanager) {
        owner = qqloginmanager;
    }

    @Override
    public void a() {
        Toast.makeText(owner.activity, "", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void a(JSONObject response) {
        owner.tokenExpired = false;
        owner.loggedInWithQq = true;
        owner.openId = response.optString("openid");
        owner.accessToken = response.optString("access_token");
        // expires_in is scaled by 1000 and added to the current millisecond clock. With 7776000
        // and a clock of 1000000000000, the stored expiry is 1007776000000. A missing or
        // non-numeric value makes parseLong throw out of this callback before anything is saved.
        owner.expiresIn = (new Long(System.currentTimeMillis() + Long
                .parseLong(response.optString("expires_in")) * 1000L))
                .toString();
        PrefsStore.put("is_use_qq_account_login", Boolean.valueOf(owner.loggedInWithQq));
        PrefsStore.put("OPEN_ID", owner.openId);
        PrefsStore.put("ACCESS_TOKEN", owner.accessToken);
        // expiresIn is kept on the manager as a string but stored in preferences as a Long, hence
        // the round trip through parseLong.
        PrefsStore.put("EXPIRES_IN", Long.valueOf(Long.parseLong(owner.expiresIn)));
        PrefsStore.put("SHARE_OPEN_ID", owner.openId);
        PrefsStore.put("SHARE_ACCESS_TOKEN", owner.accessToken);
        PrefsStore.put("SHARE_EXPIRES_IN", Long.valueOf(Long.parseLong(owner.expiresIn)));
        // Called last, so the profile request starts only after the token has been saved.
        owner.requestSimpleUserInfo();
    }

    @Override
    public void a(com.tencent.tauth.f error) {
        Toast.makeText(owner.activity, "", Toast.LENGTH_SHORT).show();
    }
}
