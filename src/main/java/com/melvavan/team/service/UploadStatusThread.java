/*
 * Posts a Weibo status with a picture from a background thread. It first has ImageLoader save the
 * image named by imagePath to a fixed temporary file under the app directory, then uploads that
 * file with the text through the SDK's StatusesAPI, using the manager's token and uid.
 */
package com.melvavan.team.service;

import android.os.Looper;

import com.melvavan.team.util.ImageLoader;
import com.melvavan.team.util.StorageUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.StatusesAPI;

class UploadStatusThread extends Thread {
	final WeiboManager owner;
	private final String imagePath;
	private final String status;
	private final RequestListener listener;

	UploadStatusThread(WeiboManager wbMgr, String path, String text,
			RequestListener requestlistener) {
		super();
		owner = wbMgr;
		imagePath = path;
		status = text;
		listener = requestlistener;
	}

	public void run() {

		// Looper.prepare attaches a looper to this worker thread, so code that creates a Handler
		// here does not throw. A thread may call it only once.
		Looper.prepare();
		String newImagePath = ImageLoader.saveImageFromUrl(
				StorageUtil.appDir + "/tmp/test.jpg", imagePath);
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setToken(owner.accessToken);
		token.setUid(owner.uid);

		StatusesAPI statusesAPI = new StatusesAPI(token);

		// When the save returns null, no upload is made and the listener is never called.
		if (newImagePath != null) {
			statusesAPI.upload(status, newImagePath, "0", "0", listener);
		}
	}
}
