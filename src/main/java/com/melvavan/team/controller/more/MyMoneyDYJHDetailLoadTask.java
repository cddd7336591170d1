/*
 * Loads MyMoneyDYJHDetailActivity's list in the background with isLoading set to true. It calls
 * loadRegPriceDetail when type is 1 and loadActiveGuideDetail for any other type. Then, on the
 * main thread, it hides the progress bar, calls startRefresh on the refresh view and notifies the
 * list.
 */
package com.melvavan.team.controller.more;

import android.os.AsyncTask;
import android.view.View;

class MyMoneyDYJHDetailLoadTask extends
		AsyncTask<Void, Object, Void> {

	final MyMoneyDYJHDetailActivity activity;

	MyMoneyDYJHDetailLoadTask(MyMoneyDYJHDetailActivity myMoneyDYJHDetailActivity) {
		super();
		activity = myMoneyDYJHDetailActivity;
	}

	protected Void loadDetailsInBackground(Void... params) {
		activity.isLoading = true;

		if (1 == activity.type) {
			activity.loadRegPriceDetail();
		} else {
			activity.loadActiveGuideDetail();
		}

		return null;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return loadDetailsInBackground(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// The refresh view and list update before the flag is cleared.
		activity.progressBar.setVisibility(View.GONE);
		activity.refreshView.startRefresh();
		activity.notifyDataChanged();
		activity.isLoading = false;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
