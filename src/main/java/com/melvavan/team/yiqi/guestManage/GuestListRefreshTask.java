/*
 * Commits the screen's guest list changes off the main thread through the activity's postRecords,
 * then hides the progress indicator on the main thread. The task passes no result back.
 */
package com.melvavan.team.yiqi.guestManage;

import android.os.AsyncTask;

class GuestListRefreshTask extends AsyncTask<Void, Void, Void> // posts the guest list changes in the background
{
	GuestListRefreshTask(GuestListManageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		return reloadInBackground(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		onReloaded(result);
	}

	protected Void reloadInBackground(Void... params) {
		// commit changes
		activity.postRecords();

		return null;
	}

	protected void onReloaded(Void params) {
		super.onPostExecute(params);

		activity.dismissProgress(false);
	}

	final GuestListManageActivity activity;
}
