/*
 * Shows a fixed text as a short toast over MyMoneyDYJHDetailActivity. A Toast needs a Looper
 * thread, so run this on the main thread.
 */
package com.melvavan.team.controller.more;

import android.widget.Toast;

class MyMoneyDYJHDetailNetErrorRunnable implements
		Runnable {

	final MyMoneyDYJHDetailActivity activity;

	MyMoneyDYJHDetailNetErrorRunnable(MyMoneyDYJHDetailActivity myMoneyDYJHDetailActivity) {
		super();
		activity = myMoneyDYJHDetailActivity;
	}

	public void run() {
		Toast.makeText(activity, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
	}
}
