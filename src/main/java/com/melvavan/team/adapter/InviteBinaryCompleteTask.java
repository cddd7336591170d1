/*
 * Shows the invite-success toast on the share host's activity after a binary Weibo response; it is
 * run through runOnUiThread.
 */
package com.melvavan.team.adapter;

import android.widget.Toast;

class InviteBinaryCompleteTask implements Runnable {

	final WeiboRequestListener listener;
	
	InviteBinaryCompleteTask(WeiboRequestListener listener) {
		this.listener = listener;
	}
	@Override
	public void run() {
		Toast.makeText(listener.clickListener.host.activity, "亲,邀请成功", Toast.LENGTH_SHORT).show();
	}

}
