/*
 * Runs the activity's fetchHistoryAndAreas off the UI thread, then calls dismissProgress(false) on
 * the UI thread. doInBackground and onPostExecute only pass through to loadData and onDataLoaded,
 * which hold the work.
 */
package com.melvavan.team.controller.more;

import android.os.AsyncTask;

class StorageDestinationLoadTask extends AsyncTask<Void, Void, Void> {

	final StorageDestinationActivity owner;

	StorageDestinationLoadTask(StorageDestinationActivity owner) {
		this.owner = owner;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		return loadData(arg0);
	}

	protected Void loadData(Void... arg0) {
		owner.fetchHistoryAndAreas();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		onDataLoaded(result);
	}

	protected void onDataLoaded(Void result) {
		super.onPostExecute(result);
		owner.dismissProgress(false);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
