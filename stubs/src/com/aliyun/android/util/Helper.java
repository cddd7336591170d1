package com.aliyun.android.util;

/**
 * Stand-in for the OSS SDK's string helper.
 */
public class Helper {

	/** True for null, "" or only white space. */
	public static boolean isEmptyString(String s) {
		return s == null || s.trim().length() == 0;
	}
}
