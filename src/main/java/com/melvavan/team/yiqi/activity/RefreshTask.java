/*
 * Runs owner.refreshFriends on a background thread; completion does nothing beyond the default
 * callback.
 */
package com.melvavan.team.yiqi.activity;

import android.os.AsyncTask;

class RefreshTask extends AsyncTask<Void, Void, Void> {
	final ChatRoomRegistry owner;

	RefreshTask(ChatRoomRegistry owner) {
		super();
		this.owner = owner;
	}

	@Override
	protected Void doInBackground(Void... params) {
		owner.refreshFriends();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
	}
	
	
}
