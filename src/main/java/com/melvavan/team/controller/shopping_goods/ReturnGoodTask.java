package com.melvavan.team.controller.shopping_goods;

import android.os.AsyncTask;

/**
 * Loads the return reasons off the UI thread, then shows them as tags.
 */
class ReturnGoodTask extends AsyncTask<Void, Void, Void> {
	final ShopReturnGoodActivity activity;

	ReturnGoodTask(ShopReturnGoodActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		activity.fetchReturnTags();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		activity.hideProgress(false);
		activity.showReturnTags();
	}
}
