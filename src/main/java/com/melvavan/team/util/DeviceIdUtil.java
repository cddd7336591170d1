package com.melvavan.team.util;

import java.security.MessageDigest;

/**
 * MD5 digest of a text as 32 lower-case hex digits, e.g. the device serial sent on registration.
 */
public class DeviceIdUtil {

	public static String encode(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
