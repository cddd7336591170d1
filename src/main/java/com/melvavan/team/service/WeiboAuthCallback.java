/*
 * Handles the result of WeiboManager.authorize. On completion it fills the manager's token, user
 * name, uid and access token from the returned bundle, sets the member's sina parameter to "1" and
 * persists the token. It then binds the account on the server if someone is logged in, and finally
 * sends message 1 to the manager's handler. Cancel and error only show a long toast.
 */
package com.melvavan.team.service;

import android.os.Bundle;
import android.widget.Toast;

import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CacheCleaner;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

class WeiboAuthCallback implements WeiboAuthListener {
    final WeiboManager owner;

    WeiboAuthCallback(WeiboManager weibomanager) {
        owner = weibomanager;
    }

    public void onCancel() {
        Toast.makeText(owner.context, "", Toast.LENGTH_LONG).show();
    }

    public void onComplete(Bundle bundle) {
        // userName, uid and accessToken are static on WeiboManager, so writing them through owner
        // changes the values that every instance and BindWeiboThread read.
        owner.token = Oauth2AccessToken.parseAccessToken(bundle);
        owner.userName = bundle.getString("userName");
        owner.uid = bundle.getString("uid");
        owner.accessToken = bundle.getString("access_token");

		AppSession.member.setSinaParameter("1");
        CacheCleaner.writeAccessToken(owner.context, owner.token);
        // Binding runs only for a logged-in session because BindWeiboThread needs
        // AppSession.user's member number. It starts a thread, so message 1 below can arrive
        // before binding finishes.
        if (AppSession.isLogin())
            owner.bindWeibo();
        // getHandler returns null unless setHandler was called first, and a null handler throws
        // here.
        owner.getHandler().sendEmptyMessage(1);
    }

    public void onWeiboException(WeiboException weiboexception) {
        Toast.makeText(owner.context, "" + weiboexception.getMessage(), Toast.LENGTH_LONG)
                .show();
    }
}
