/*
 * Loads friends from the share service in the background and appends them to the activity's list
 * on the UI thread. onPreExecute sets the activity's loading flag and showFriends clears it, so
 * loading is true while a load runs.
 */
package com.melvavan.team.controller.more;

import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;

class SinaFriendsLoadTask extends AsyncTask<Void, Void, ArrayList> {
	final SinaFriendsActivity owner;

	SinaFriendsLoadTask(SinaFriendsActivity owner) {
		this.owner = owner;
	}

	@Override
	protected ArrayList doInBackground(Void... params) {
		return loadFriends(params);
	}

	protected ArrayList loadFriends(Void... params) {
		return owner.shareService.getFriends();
	}

	@Override
	protected void onPostExecute(ArrayList result) {
		showFriends(result);
	}

	protected void showFriends(ArrayList result) {
		// The scroll listener is attached and the progress layout hidden only when hasMore is set.
		if (owner.hasMore) {
			owner.listView.setOnScrollListener(owner);
			owner.progressLayout.setVisibility(View.GONE);
		}

		owner.friends.addAll(result);
		owner.friendsAdapter.notifyDataSetChanged();
		owner.loading = false;
		owner.footerView.setVisibility(View.GONE);
		// The empty view appears only if the adapter is still empty after the append.
		owner.findViewById(android.R.id.empty).setVisibility(owner.friendsAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onPreExecute() {
		owner.loading = true;
	}
}
