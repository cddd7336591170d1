/*
 * Runs on the UI thread after a successful weibo login and passes the server's JSON reply to the
 * manager listener's onComplete.
 */
package com.melvavan.team.service;

import org.json.JSONObject;

class LoginSuccessTask implements Runnable{

	private final JSONObject jObject;
	final WeiboLoginThread thread;
	LoginSuccessTask(WeiboLoginThread thread, JSONObject jObject){
		this.thread = thread;
		this.jObject = jObject;
	}
	@Override
	public void run() {
		thread.owner.listener.onComplete(jObject);
	}

}
