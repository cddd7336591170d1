/*
 * Posts the shop status off the UI thread. Then, on the UI thread, it clears settingInProgress,
 * dismisses the progress view and shows activity.resultMessage as a long toast.
 */
package com.melvavan.team.yiqi.activity;

import android.os.AsyncTask;
import android.widget.Toast;

class ChatRoomSendTask extends AsyncTask<Void, Void, Void> {
	final ChatRoomActivity activity;

	ChatRoomSendTask(ChatRoomActivity chatRoomActivity) {
		this.activity=chatRoomActivity;
	}

	@Override
	protected Void doInBackground(Void... params) {

		activity.postShopStatus();
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		activity.settingInProgress = false;
		activity.dismissProgress(false);
		// The toast shows whatever resultMessage holds once postShopStatus has returned.
		Toast.makeText(activity, activity.resultMessage, Toast.LENGTH_LONG).show();
	}
}
