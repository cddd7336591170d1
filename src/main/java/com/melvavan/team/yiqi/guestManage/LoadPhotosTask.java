/*
 * Runs the activity's saveRecordPictures off the UI thread. Then, on the UI thread, it only hides
 * the progress indicator via dismissProgress(false); no result is passed back.
 */
package com.melvavan.team.yiqi.guestManage;

import android.os.AsyncTask;

class LoadPhotosTask extends AsyncTask<Void, Void, Void> {
	final GuestUploadPhotoActivity activity;

	LoadPhotosTask(GuestUploadPhotoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		activity.saveRecordPictures();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		onLoadPhotosFinished(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected void onLoadPhotosFinished(Void result) {
		super.onPostExecute(result);
		activity.dismissProgress(false);
	}
}
