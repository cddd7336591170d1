/*
 * Background task that fetches guide info off the UI thread, then shows it and hides the progress
 * indicator on the UI thread.
 */
package com.melvavan.team.controller.guides_comments;

import android.os.AsyncTask;

class LoadGuideCommentsTask extends AsyncTask<Void, Void, Void> {
    final GuideCenterCustomActivity activity;

    LoadGuideCommentsTask(GuideCenterCustomActivity activity) {
    	this.activity = activity;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		activity.fetchGuideInfo();
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Display comes before dismissProgress, so the indicator stays up until the new data is
		// shown.
		activity.showGuideInfo();
		
		activity.dismissProgress(false);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
