/*
 * Runs the activity's loadDestFromDb off the UI thread. The pre and post hooks only call the
 * superclass, so any UI follow-up has to come from loadDestFromDb itself.
 */
package com.melvavan.team.controller.more;

import android.os.AsyncTask;

class StorageDestinationInitTask extends AsyncTask<Void, Void, Void> {

	final StorageDestinationActivity owner;

	StorageDestinationInitTask(StorageDestinationActivity owner) {
		this.owner = owner;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		return initData(arg0);
	}

	protected Void initData(Void... arg0) {
		owner.loadDestFromDb();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		onInitDone(result);
	}

	protected void onInitDone(Void result) {
		super.onPostExecute(result);

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
