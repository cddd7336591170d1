/*
 * Wraps the WeChat API object and starts share requests on background threads that read its
 * context and api fields back. The Context constructor creates and registers the API. The
 * no-argument constructor leaves both fields null, and ShareWebpageThread dereferences both.
 */
package com.melvavan.team.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WxShare {
	public WxShare() {
	}

	Context context;
	IWXAPI api;

	public WxShare(Context context) {
		this.context = context;
		api = WXAPIFactory.createWXAPI(context, "", true);
		api.registerApp("");
	}

	/**
	 * Appends the current millisecond time to the prefix, or returns the time alone for null. For
	 * example, "tx" at 12345 ms gives "tx12345".
	 */
	final String makeUniqueId(String s) {
		if (s == null) {
			return String.valueOf(System.currentTimeMillis());
		} else {
			return new StringBuilder(String.valueOf(s)).append(
					System.currentTimeMillis()).toString();
		}
	}

	/**
	 * Decodes the resource at full size and may return null when the id cannot be decoded.
	 * ShareWebpageThread recycles the returned bitmap after scaling it.
	 */
	public Bitmap loadBitmap(Context context, int id) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
		return bitmap;
	}

	public IWXAPI getApi() {
		return api;
	}

	public void shareBitmap(Boolean toSession, String title,
			String description, Context context, int id) {
		new WeChatShareThread(this, title, description, toSession, context, id)
				.start();
	}

	public void shareWebpage(Boolean toSession, String title,
			String description, String thumbnail, String url) {
		new ShareWebpageThread(this, url, toSession).start();
	}
}
