package com.melvavan.team.controller.more;

class MyMoneyDYJHDetailShowLoadingRunnable implements Runnable {

	final MyMoneyDYJHDetailActivity activity;

	MyMoneyDYJHDetailShowLoadingRunnable(MyMoneyDYJHDetailActivity myMoneyDYJHDetailActivity) {
		super();
		activity = myMoneyDYJHDetailActivity;
	}

	public void run() {
		// 0 is View.VISIBLE; the load task hides it with 8, View.GONE.
		activity.progressBar.setVisibility(0);
	}
}
