/*
 * Fetches guide info off the main thread through fetchGuideInfo. Afterwards, on the main thread,
 * it fills the activity's views from that data and closes the progress dialog.
 */
package com.melvavan.team.controller.guides_comments.GuideInfo;

import android.os.AsyncTask;

class TourguideLoadTask extends AsyncTask<Void, Void, Void> {
	
	final TourguideInfoActivity activity;
	
	TourguideLoadTask(TourguideInfoActivity activity) {
		this.activity = activity;
	}
	
	protected Void loadData(Void... params) {
		
		activity.fetchGuideInfo();
		return null;
	}

	protected void showResult(Void result) {
		super.onPostExecute(result);
		
		// 设置数据
		activity.fillViews();
		activity.dismissProgress(false);
	}

	@Override
	protected Void doInBackground(Void... params) {
		return loadData(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		showResult(result);
	}
}
