/*
 * Shows a fixed text as a short toast over MyMoneyDetailActivity. A Toast needs a Looper, so run
 * this on the main thread.
 */
package com.melvavan.team.controller.more;

import android.widget.Toast;

class MyMoneyDetailNetErrorRunnable implements
		Runnable {

	final MyMoneyDetailActivity activity;

	MyMoneyDetailNetErrorRunnable(MyMoneyDetailActivity myMoneyDetailActivity) {
		super();
		activity = myMoneyDetailActivity;
	}

	public void run() {
		Toast.makeText(activity, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
	}
}
