/*
 * Makes MyMoneyFragmentActivity's progress layout visible. As a Runnable it can be posted to the
 * main thread, where views may change.
 */
package com.melvavan.team.controller.more;

import android.view.View;

class MyMoneyFragmentShowLoadingRunnable implements Runnable {

	final MyMoneyFragmentActivity activity;

	MyMoneyFragmentShowLoadingRunnable(MyMoneyFragmentActivity myMoneyFragmentActivity) {
		super();
		activity = myMoneyFragmentActivity;
	}

	public void run() {
		// The load task hides it again.
		activity.progressBarLayout.setVisibility(View.VISIBLE);
	}
}
