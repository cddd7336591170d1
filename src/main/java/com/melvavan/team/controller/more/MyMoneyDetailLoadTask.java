/*
 * Calls MyMoneyDetailActivity's loadDetail in the background with isLoading set to true. Then, on
 * the main thread, it clears the flag first, hides the progress bar, calls startRefresh on the
 * refresh view and notifies the list.
 */
package com.melvavan.team.controller.more;

import android.os.AsyncTask;
import android.view.View;

class MyMoneyDetailLoadTask extends
		AsyncTask<Void, Object, Void> {

	final MyMoneyDetailActivity activity;

	MyMoneyDetailLoadTask(MyMoneyDetailActivity myMoneyDetailActivity) {
		super();
		activity = myMoneyDetailActivity;
	}

	protected Void loadInBackground(Void... params) {
		activity.isLoading = true;

		activity.loadDetail();

		return null;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return loadInBackground(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		activity.isLoading = false;
		activity.progressBar.setVisibility(View.GONE);
		activity.refreshView.startRefresh();
		activity.notifyDataChanged();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
