/*
 * Makes MyMoneyDYJHDetailActivity's progress bar visible. As a Runnable it can be posted from a
 * worker to the main thread, where views may change.
 */
package com.melvavan.team.controller.more;

import android.view.View;

class MyMoneyDYJHDetailShowLoadingRunnable implements Runnable {

	final MyMoneyDYJHDetailActivity activity;

	MyMoneyDYJHDetailShowLoadingRunnable(MyMoneyDYJHDetailActivity myMoneyDYJHDetailActivity) {
		super();
		activity = myMoneyDYJHDetailActivity;
	}

	public void run() {
		// The load task hides it again.
		activity.progressBar.setVisibility(View.VISIBLE);
	}
}
