package com.tencent.b;

/**
 * Stand-in for the QQ SDK's HTTP status error (obfuscated name): a graph API answer other than
 * HTTP 200.
 */
public class e extends Exception {

	public e(String message) {
		super(message);
	}
}
