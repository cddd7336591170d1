package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics agent's page and session tracking. It records nothing.
 */
public class MobclickAgent {

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
