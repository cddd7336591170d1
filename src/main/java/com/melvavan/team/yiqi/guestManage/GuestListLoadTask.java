/*
 * Loads the guest list off the main thread through the activity's fetchMemberList. On the main
 * thread it then hides the progress indicator, appends the results to the members list, refreshes
 * the adapter, and starts a SendInviteTask for the room.
 */
package com.melvavan.team.yiqi.guestManage;

import android.os.AsyncTask;

import java.util.ArrayList;

class GuestListLoadTask extends AsyncTask<Void, Void, ArrayList> // loads the guest list in the background
{
	GuestListLoadTask(GuestListManageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected ArrayList doInBackground(Void... params) {
		return loadGuests(params);
	}

	@Override
	protected void onPostExecute(ArrayList result) {
		onGuestsLoaded(result);
	}

	protected ArrayList loadGuests(Void... params) {
		// fetch guest list
		ArrayList guests = activity.fetchMemberList();

		return guests;
	}

	protected void onGuestsLoaded(ArrayList guests) {
		super.onPostExecute(guests);

		activity.dismissProgress(false);

		// A null result throws here. An empty result skips the append and the refresh, but the
		// invite task is still started.
		if (guests.size() > 0) {
			activity.members.addAll(guests);
			activity.adapter.notifyDataSetChanged();
		}

		new SendInviteTask(activity.roomId)
				.execute(new Void[] { });
	}

	final GuestListManageActivity activity;
}
