/*
 * Runs the activity's submitGroupArea off the UI thread, then calls dismissProgress(false) on the
 * UI thread. The overrides only pass through to refreshData and onRefreshDone. There is no result
 * value, so the dismissal follows every normal return of submitGroupArea.
 */
package com.melvavan.team.controller.more;

import android.os.AsyncTask;

class StorageDestinationRefreshTask extends AsyncTask<Void, Void, Void> {

	final StorageDestinationActivity owner;

	StorageDestinationRefreshTask(StorageDestinationActivity owner) {
		this.owner = owner;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		return refreshData(arg0);
	}

	protected Void refreshData(Void... arg0) {
		owner.submitGroupArea();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		onRefreshDone(result);
	}

	protected void onRefreshDone(Void result) {
		super.onPostExecute(result);
		owner.dismissProgress(false);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
