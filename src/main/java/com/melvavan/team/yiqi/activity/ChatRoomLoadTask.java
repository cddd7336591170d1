/*
 * Fetches group info for the chat room on a background thread. Then, on the UI thread, it
 * refreshes the "more" tip, clears loadingGroupInfo and dismisses the progress view, in that
 * order.
 */
package com.melvavan.team.yiqi.activity;

import android.os.AsyncTask;

class ChatRoomLoadTask extends AsyncTask<Void, Void, Void> {
	final ChatRoomActivity activity;

	ChatRoomLoadTask(ChatRoomActivity chatRoomActivity) {
		this.activity=chatRoomActivity;
	}

	@Override
	protected Void doInBackground(Void... params) {

		activity.fetchGroupInfo();
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		activity.updateMoreTip();
		// Clearing this flag only after the fetch has finished marks the load as done for the
		// activity.
		activity.loadingGroupInfo = false;
		activity.dismissProgress(false);
	}
}
