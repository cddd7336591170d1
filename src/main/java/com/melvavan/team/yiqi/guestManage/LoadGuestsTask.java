/*
 * Fetches the member list off the UI thread through fetchMemberList. Then, on the UI thread, it
 * hides the progress indicator and calls buildMemberList, so the list is built only after the
 * fetch returns.
 */
package com.melvavan.team.yiqi.guestManage;

import android.os.AsyncTask;

class LoadGuestsTask extends AsyncTask<Void, Void, Void> {
	final GuestMusterTourActivity activity;

	LoadGuestsTask(GuestMusterTourActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		activity.fetchMemberList();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		onLoadFinished(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected void onLoadFinished(Void result) {
		super.onPostExecute(result);
		activity.dismissProgress(false);
		activity.buildMemberList();
	}
}
