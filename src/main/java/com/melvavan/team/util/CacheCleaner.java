/*
 * Saves, loads and clears the Weibo uid and access token in one private preferences file, so they
 * outlive the process; every method returns without touching storage when given a null context.
 */
package com.melvavan.team.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Sina Weibo access token in its own preferences file across runs.
 */
public class CacheCleaner {
	private static final String PREFS_NAME = "com_weibo_sdk_android";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		// A null token is ignored as well, leaving any saved one in place.
		if (context == null || token == null)
			return;
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("uid", token.getUid());
		editor.putString("access_token", token.getToken());
		// commit writes synchronously, so a read straight after this sees the new token.
		editor.commit();
	}

	public static Oauth2AccessToken readAccessToken(Context context) {
		Oauth2AccessToken token = new Oauth2AccessToken();
		if (context == null)
			return token;
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// When nothing has been saved yet, the token comes back with an empty uid and token rather
		// than null.
		token.setUid(prefs.getString("uid", ""));
		token.setToken(prefs.getString("access_token", ""));
		return token;
	}

	// 清除保存的微博授权
	public static void clear(Context context) {
		if (context == null)
			return;
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}
}
