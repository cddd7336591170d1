/*
 * Calls the activity's postBankInfo off the main thread, then calls dismissProgress(false) on the
 * main thread. Unlike the load task, it refreshes no views afterwards.
 */
package com.melvavan.team.controller.more;

import android.os.AsyncTask;

class MyMoneyAccountRefreshTask extends AsyncTask<Void, Object, Void> {

	final MyMoneyAccountActivity activity;

	MyMoneyAccountRefreshTask(MyMoneyAccountActivity activity) {
		super();
		this.activity = activity;
	}

	protected Void refreshInBackground(Void... params) {	
		this.activity.postBankInfo();
		return null;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return refreshInBackground(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		this.activity.dismissProgress(false);
	}
}
