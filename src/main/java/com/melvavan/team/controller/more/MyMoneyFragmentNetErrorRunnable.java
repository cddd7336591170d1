/*
 * Shows a fixed text as a short toast over MyMoneyFragmentActivity. A Toast needs a Looper thread,
 * so run this on the main thread.
 */
package com.melvavan.team.controller.more;

import android.widget.Toast;

class MyMoneyFragmentNetErrorRunnable implements
		Runnable {

	final MyMoneyFragmentActivity activity;

	MyMoneyFragmentNetErrorRunnable(MyMoneyFragmentActivity myMoneyFragmentActivity) {
		super();
		activity = myMoneyFragmentActivity;
	}

	public void run() {
		Toast.makeText(activity, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
	}
}
