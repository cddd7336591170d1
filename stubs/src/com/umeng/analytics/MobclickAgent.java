package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the analytics agent's page and session tracking and custom events. It records nothing.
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

	/** Custom event with attributes. */
	public static void onEvent(Context context, String eventId, Map attributes) {
	}
}
