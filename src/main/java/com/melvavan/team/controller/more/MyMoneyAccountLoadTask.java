/*
 * Calls the activity's fetchBankInfo off the main thread. Back on the main thread it then calls
 * fillAccount and dismissProgress(false), in that order, so filling happens only after the fetch
 * returns.
 */
package com.melvavan.team.controller.more;

import android.os.AsyncTask;

class MyMoneyAccountLoadTask extends AsyncTask<Void, Object, Void> {

	final MyMoneyAccountActivity activity;

	MyMoneyAccountLoadTask(MyMoneyAccountActivity activity) {
		super();
		this.activity = activity;
	}

	protected Void loadInBackground(Void... params) {	
		this.activity.fetchBankInfo();
		return null;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return loadInBackground(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		this.activity.fillAccount();
		this.activity.dismissProgress(false);
	}
}
