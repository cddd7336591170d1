package com.melvavan.team.controller.guidetab;

import android.os.AsyncTask;

/**
 * Loads the price settings off the UI thread; the result goes to the activity's handler.
 */
class PriceLoadTask extends AsyncTask<Void, Void, Void> {
	final GuideSetPriceActivity activity;

	PriceLoadTask(GuideSetPriceActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		activity.fetchPriceData();
		return null;
	}
}
