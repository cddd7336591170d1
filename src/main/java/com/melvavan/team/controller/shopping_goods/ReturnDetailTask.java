package com.melvavan.team.controller.shopping_goods;

import android.os.AsyncTask;

/**
 * Sends the return request off the UI thread. The activity's handler gets the outcome; this only
 * hides the progress that a failed request leaves showing.
 */
class ReturnDetailTask extends AsyncTask<Void, Void, Void> {
	final ShopReturnGoodActivity activity;

	ReturnDetailTask(ShopReturnGoodActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		activity.postReturnOrder();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		activity.hideProgress(false);
	}
}
