package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Stand-in for the Weibo SDK's sign-in. Sign-in services are not rebuilt here: authorize()
 * completes on the main looper with the account given by the Java system properties
 * stub.weibo.uid, stub.weibo.token and stub.weibo.name (defaults below), valid for a day.
 * No screen is opened, so authorizeCallBack has no result to hand on.
 */
public class SsoHandler {

	private final Activity activity;
	private final WeiboAuth auth;

	public SsoHandler(Activity activity, WeiboAuth auth) {
		this.activity = activity;
		this.auth = auth;
	}

	public void authorize(int requestCode, final WeiboAuthListener listener, String packageName) {
		final Bundle values = new Bundle();
		values.putString("uid", System.getProperty("stub.weibo.uid", "2000000001"));
		values.putString("access_token", System.getProperty("stub.weibo.token", "weibo-token-2000000001"));
		values.putString("expires_in", "86400");
		values.putString("userName", System.getProperty("stub.weibo.name", "旅行者小微"));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(values);
			}
		});
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
