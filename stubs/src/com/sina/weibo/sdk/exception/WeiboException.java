package com.sina.weibo.sdk.exception;

/**
 * Stand-in for the Weibo SDK's error: a failed sign-in or an API answer other than HTTP 200
 * (its message is the answer's body).
 */
public class WeiboException extends Exception {

	public WeiboException(String message) {
		super(message);
	}
}
