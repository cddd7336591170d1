package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * Stand-in for the Weibo SDK's statuses API: upload() posts a status with a picture as a
 * multipart POST to https://api.weibo.com/2/statuses/upload.json (status, lat, long,
 * access_token, and the file as pic), answered through the listener.
 */
public class StatusesAPI {

	private final Oauth2AccessToken token;

	public StatusesAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	public void upload(String status, String imagePath, String lat, String lon, RequestListener listener) {
		WeiboHttp.postMultipart("statuses/upload.json",
				WeiboHttp.params("status", status, "lat", lat, "long", lon, "access_token", token.getToken()),
				"pic", imagePath, listener);
	}
}
