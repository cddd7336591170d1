/*
 * Runs share outcomes on the UI thread. Message 1 starts the Weibo share. Messages 6 and 7 toast
 * success or failure and dismiss the progress dialog. Message 10 shows the message object's text.
 */
package com.melvavan.team.controller.more;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/** UI线程处理运行时发生的情况 */
class SendWBHandler extends Handler {
	final SendWBActivity owner;

	SendWBHandler(SendWBActivity owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				owner.shareToWeibo();
				break;
			case 6:
				Toast.makeText(owner, "亲,转发成功", Toast.LENGTH_SHORT).show();
				// progressDialog must already exist when message 6 or 7 arrives.
				owner.progressDialog.dismiss();
				break;
			case 7:
				Toast.makeText(owner, "亲,转发出现异常，请重新尝试", Toast.LENGTH_SHORT).show();
				owner.progressDialog.dismiss();
				break;
			case 10:
				owner.showToast(msg.obj.toString());
				break;
		}
	}

}
