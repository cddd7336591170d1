package com.melvavan.team.controller.more;

class MyMoneyDetailShowLoadingRunnable implements Runnable {

	final MyMoneyDetailActivity activity;

	MyMoneyDetailShowLoadingRunnable(MyMoneyDetailActivity myMoneyDetailActivity) {
		super();
		activity = myMoneyDetailActivity;
	}

	public void run() {
		// 0 is View.VISIBLE; the load task hides it with 8, View.GONE.
		activity.progressBar.setVisibility(0);
	}
}
