package com.melvavan.team.controller.guidetab;

import android.os.AsyncTask;

/**
 * Saves the price settings off the UI thread; the result goes to the activity's handler.
 */
class PriceSaveTask extends AsyncTask<Void, Void, Void> {
	final GuideSetPriceActivity activity;

	PriceSaveTask(GuideSetPriceActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		activity.submitPrices();
		return null;
	}
}
