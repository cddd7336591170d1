package com.melvavan.team.pic;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL-encodes text (UTF-8) for hand-built form bodies and query strings.
 */
public class CharCodeEncoder {

	public static String encodeChars(String text) {
		if (text == null)
			return "";
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
