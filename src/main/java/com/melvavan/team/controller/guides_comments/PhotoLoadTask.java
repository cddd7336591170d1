/*
 * Background task that requests life photos off the UI thread, then hides progress and refreshes
 * the photo view on the UI thread.
 */
package com.melvavan.team.controller.guides_comments;

import android.os.AsyncTask;

class PhotoLoadTask extends AsyncTask<Void, Void, Void> {
	
	final GuidePhotoActivity activity;
	
	PhotoLoadTask(GuidePhotoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		activity.requestLifePhotos();
	    
	    return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		activity.dismissProgress(false);
		
		activity.refreshPhotos();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
