/*
 * Runs submitGuideInfo off the main thread, then closes the activity's progress dialog on the main
 * thread once that call returns.
 */
package com.melvavan.team.controller.guides_comments.GuideInfo;

import android.os.AsyncTask;

class TourguideRefreshTask extends AsyncTask<Void, Void, Void> {
	
	final TourguideInfoActivity activity;
	
	TourguideRefreshTask(TourguideInfoActivity activity) {
		this.activity = activity;
	}
	
	protected Void refreshData(Void... params) {
		
		activity.submitGuideInfo();
		return null;
	}

	protected void showResult(Void result) {
		super.onPostExecute(result);
		activity.dismissProgress(false);
	}

	@Override
	protected Void doInBackground(Void... params) {
		return refreshData(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		showResult(result);
	}
}
