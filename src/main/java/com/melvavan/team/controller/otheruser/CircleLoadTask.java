/*
 * Fetches one page of circle travels off the main thread and merges it into the owning activity's
 * list. onPreExecute sets loadingMore, which the activity checks to refuse overlapping loads.
 * doInBackground calls fetchCircleTravels, and onPostExecute passes the page to showTravels, which
 * replaces the list on reload or appends to it otherwise, then clears both flags.
 */
package com.melvavan.team.controller.otheruser;

import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;

class CircleLoadTask extends AsyncTask {
	
	final CircleOfTeamActivity activity;
	
	CircleLoadTask( CircleOfTeamActivity activity ) {
		this.activity = activity;
	}

	protected ArrayList fetchInBackground( Void... params ) {
		return activity.fetchCircleTravels();
	}

	protected void showTravels( ArrayList travelList ) {
		if (activity.firstLoad) {
			activity.firstLoad = false;
			activity.progressBarView.setVisibility(View.GONE);
		}
		activity.listView.setOnItemClickListener(null);
		if (activity.firstLoad || activity.reloading) {
			activity.travelList.clear();
		}
		activity.travelList.addAll(travelList);
		activity.adapter.notifyDataSetChanged();
		activity.emptyView.setVisibility((activity.travelList.isEmpty()) ? View.VISIBLE : View.GONE);
		activity.listView.setOnItemClickListener(activity);
		activity.loadingMore = false;
		activity.reloading = false;
		// Resets the pull-down and load-more indicators after a 100 ms delay through
		// HideRefreshRunnable.
		activity.completeRefresh();
	}

	@Override
	protected void onPreExecute() {
		if (activity.firstLoad) {
			activity.progressBarView.setVisibility(View.VISIBLE);
		}
		activity.loadingMore = true;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return fetchInBackground((Void[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showTravels((ArrayList)result);
	}
	
}
