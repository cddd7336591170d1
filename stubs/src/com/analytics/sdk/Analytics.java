package com.analytics.sdk;

import android.content.Context;

/**
 * Stand-in for an analytics agent's page and session tracking. It records nothing.
 */
public class Analytics {

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
