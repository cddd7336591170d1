/*
 * Runs on the UI thread after the server rejects a weibo login. It shows the server's failure text
 * as a short toast, then calls the manager listener's onCancel.
 */
package com.melvavan.team.service;

import android.widget.Toast;

class LoginFailureTask implements Runnable {

	final WeiboLoginThread thread;
	private final String failureReasons;
	LoginFailureTask(WeiboLoginThread thread, String failureReasons){
		this.thread = thread;
		this.failureReasons = failureReasons;
	}
	@Override
	public void run() {
		Toast.makeText(thread.owner.activity, failureReasons, 
				Toast.LENGTH_SHORT).show();
		thread.owner.listener.onCancel();
	}

}
