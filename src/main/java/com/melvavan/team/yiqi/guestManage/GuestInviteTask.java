/*
 * Background loader for the invite screen. doInBackground calls the activity's fetchMemberList off
 * the main thread. onPostExecute then hides the progress indicator and builds the adapter on the
 * main thread, so within this task initAdapter runs only after the fetch has returned.
 */
package com.melvavan.team.yiqi.guestManage;

import android.os.AsyncTask;

class GuestInviteTask extends AsyncTask<Void, Void, Void> // loads the invitation member list in the background
{
	GuestInviteTask(GuestInviteTourActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		return loadGuestsInBackground(params);
	}

	@Override
	protected void onPostExecute(Void result)
	{
		onLoadDone(result);
	}

	protected Void loadGuestsInBackground(Void... params)
	{
		activity.fetchMemberList();
		return null;
	}

	protected void onLoadDone(Void params)
	{
		super.onPostExecute(params);

		activity.dismissProgress(false);

		activity.initAdapter();
	}

	final GuestInviteTourActivity activity;
}
