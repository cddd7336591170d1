/*
 * Runs the activity's fetchRecordPictures off the UI thread. Once it returns, it hides the
 * progress indicator on the UI thread via dismissProgress(false).
 */
package com.melvavan.team.yiqi.guestManage;

import android.os.AsyncTask;

public class UploadPhotosTask extends AsyncTask<Void, Void, Void> {
	final GuestUploadPhotoActivity activity;

	public UploadPhotosTask(GuestUploadPhotoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		activity.fetchRecordPictures();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		onUploadFinished(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected void onUploadFinished(Void result) {
		super.onPostExecute(result);
		activity.dismissProgress(false);
	}
}
