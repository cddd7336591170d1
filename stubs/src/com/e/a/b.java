package com.e.a;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the analytics agent under its obfuscated name (page and session
 * tracking, as com.umeng.analytics.MobclickAgent). It records nothing.
 */
public class b {

	/** Page start. */
	public static void a(String page) {
	}

	/** Page end. */
	public static void b(String page) {
	}

	/** Session resume (called from onResume). */
	public static void b(Context context) {
	}

	/** Session pause (called from onPause). */
	public static void a(Context context) {
	}

	/** Custom event with attributes. */
	public static void a(Context context, String eventId, Map attributes) {
	}
}
