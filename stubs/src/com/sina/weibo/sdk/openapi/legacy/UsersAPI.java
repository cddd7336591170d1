package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * Stand-in for the Weibo SDK's users API: show() is GET
 * https://api.weibo.com/2/users/show.json?uid=&access_token=, answered through the listener.
 */
public class UsersAPI {

	private final Oauth2AccessToken token;

	public UsersAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	public void show(long uid, RequestListener listener) {
		WeiboHttp.get("users/show.json",
				WeiboHttp.params("uid", String.valueOf(uid), "access_token", token.getToken()), listener);
	}
}
