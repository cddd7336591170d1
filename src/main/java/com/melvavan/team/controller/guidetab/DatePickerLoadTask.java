package com.melvavan.team.controller.guidetab;

import android.os.AsyncTask;

/**
 * Fetches the guide's price information off the UI thread; the activity's handler gets the
 * outcome, and the progress dialog is closed afterwards.
 */
class DatePickerLoadTask extends AsyncTask<Void, Void, Void> {
	final DatePickerSelectGuideActivity activity;

	DatePickerLoadTask(DatePickerSelectGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		activity.fetchPriceInfo();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		activity.dismissProgressDialog(false);
	}
}
