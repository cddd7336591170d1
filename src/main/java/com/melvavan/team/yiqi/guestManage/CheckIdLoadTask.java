/*
 * Runs the activity's confirmIdentity off the UI thread. Back on the UI thread it hides the
 * progress indicator through dismissProgress(false), then calls cancel(true) on itself.
 */
package com.melvavan.team.yiqi.guestManage;

import android.os.AsyncTask;

class CheckIdLoadTask extends AsyncTask<Void, Void, Void> {
	final GuestCheckIDActivity activity;

	CheckIdLoadTask(GuestCheckIDActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		activity.confirmIdentity();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		onCheckIdLoaded(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected void onCheckIdLoaded(Void result) {
		super.onPostExecute(result);
		activity.dismissProgress(false);
		this.cancel(true);
	}
}
