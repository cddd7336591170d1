/*
 * Receives the Weibo SDK result of a share post. Both success callbacks post an invite-success
 * toast task through the share host's activity, and the error callbacks do nothing.
 */
package com.melvavan.team.adapter;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

class WeiboRequestListener implements RequestListener {

	final ShareClickListener clickListener;
	
	WeiboRequestListener(ShareClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	@Override
	public void onComplete(String arg0) {
		// runOnUiThread puts the toast on the UI thread, whatever thread the SDK calls back on.
		clickListener.host.activity.runOnUiThread(new InviteCompleteTask(this));
	}

	@Override
	public void onComplete4binary(ByteArrayOutputStream arg0) {
		clickListener.host.activity.runOnUiThread(new InviteBinaryCompleteTask(this));
	}

	@Override
	public void onError(WeiboException arg0) {

	}

	@Override
	public void onIOException(IOException arg0) {

	}

}
