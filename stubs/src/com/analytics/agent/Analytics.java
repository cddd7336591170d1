package com.analytics.agent;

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

	public static void pageStart(String page) {
	}

	public static void pageEnd(String page) {
	}

	public static void resume(Context context) {
	}

	public static void pause(Context context) {
	}

	public static void trackPageStart(String page) {
	}

	public static void trackPageEnd(String page) {
	}

	public static void trackResume(Context context) {
	}

	public static void trackPause(Context context) {
	}
}
