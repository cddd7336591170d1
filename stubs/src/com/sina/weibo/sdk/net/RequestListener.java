package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Stand-in for the Weibo SDK's API callback. The stand-in APIs call it on a worker thread:
 * onComplete with the body of an HTTP 200 answer, onError for another status, onIOException
 * when the request fails.
 */
public interface RequestListener {

	void onComplete(String response);

	void onComplete4binary(ByteArrayOutputStream response);

	void onError(WeiboException e);

	void onIOException(IOException e);
}
