package com.melvavan.team.controller.shopping_goods;

import android.os.AsyncTask;

/**
 * Posts the shop status off the UI thread. The handler gets the outcome; this ends the submit
 * state also when the request failed without a reply.
 */
class StoreStatusTask extends AsyncTask<Void, Void, Void> {
	final ShopStoreOnOffActivity activity;

	StoreStatusTask(ShopStoreOnOffActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		activity.postStatus();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		activity.submitting = false;
		activity.hideProgress(false);
	}
}
