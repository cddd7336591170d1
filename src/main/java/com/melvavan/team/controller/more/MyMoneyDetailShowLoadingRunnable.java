/*
 * Makes MyMoneyDetailActivity's progress bar visible. As a Runnable it can be handed from a worker
 * to the main thread, where views may change.
 */
package com.melvavan.team.controller.more;

import android.view.View;

class MyMoneyDetailShowLoadingRunnable implements Runnable {

	final MyMoneyDetailActivity activity;

	MyMoneyDetailShowLoadingRunnable(MyMoneyDetailActivity myMoneyDetailActivity) {
		super();
		activity = myMoneyDetailActivity;
	}

	public void run() {
		// The load task hides it again.
		activity.progressBar.setVisibility(View.VISIBLE);
	}
}
