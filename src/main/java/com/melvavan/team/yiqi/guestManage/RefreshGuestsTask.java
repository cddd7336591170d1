/*
 * Runs the activity's sendTogetherInfo off the UI thread. Then, on the UI thread, it only hides
 * the progress indicator via dismissProgress(false).
 */
package com.melvavan.team.yiqi.guestManage;

import android.os.AsyncTask;

class RefreshGuestsTask extends AsyncTask<Void, Void, Void> {
	final GuestMusterTourActivity activity;

	RefreshGuestsTask(GuestMusterTourActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		activity.sendTogetherInfo();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		onRefreshFinished(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected void onRefreshFinished(Void result) {
		super.onPostExecute(result);
		activity.dismissProgress(false);
	}
}
