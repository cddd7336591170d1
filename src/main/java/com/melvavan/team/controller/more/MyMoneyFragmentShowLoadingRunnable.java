package com.melvavan.team.controller.more;

class MyMoneyFragmentShowLoadingRunnable implements Runnable {

	final MyMoneyFragmentActivity activity;

	MyMoneyFragmentShowLoadingRunnable(MyMoneyFragmentActivity myMoneyFragmentActivity) {
		super();
		activity = myMoneyFragmentActivity;
	}

	public void run() {
		// 0 is View.VISIBLE; the load task hides it with 8, View.GONE.
		activity.progressBarLayout.setVisibility(0);
	}
}
