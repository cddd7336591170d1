/*
 * Runs one page fetch for NearbySpotFragment off the main thread and merges the rows into its list
 * afterwards. onPreExecute marks the fragment as loading and doInBackground calls fetchSpots.
 * onPostExecute passes the rows to showSpots, which updates the list, the empty view and the
 * flags, then calls finishLoading.
 */
package com.melvavan.team.controller.nearby;

import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;

class SpotLoadTask extends AsyncTask {

	final NearbySpotFragment fragment;

	SpotLoadTask(NearbySpotFragment nearbySpotFragment) {
		this.fragment = nearbySpotFragment;
	}

	protected ArrayList loadSpotsInBackground(Void... params) {
		return fragment.fetchSpots();
	}

	protected void showSpots(ArrayList result) {
		// The progress overlay is hidden only once, on the first result.
		if (fragment.firstLoad) {
			fragment.firstLoad = false;
			fragment.progressDiv.setVisibility(View.GONE);
		}
		// Item clicks are detached while spots changes and reattached after the adapter is
		// notified.
		fragment.listView.setOnItemClickListener(null);
		// Because firstLoad is already false at this point, only a refresh clears the list; other
		// results are appended.
		if (fragment.firstLoad || fragment.refreshing) {
			fragment.spots.clear();
		}
		fragment.spots.addAll(result);
		fragment.emptyView.setVisibility(fragment.spots.isEmpty() ? View.VISIBLE : View.GONE);
		fragment.adapter.notifyDataSetChanged();
		fragment.listView.setOnItemClickListener(fragment);
		fragment.loading = false;
		fragment.refreshing = false;
		fragment.finishLoading();
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadSpotsInBackground((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showSpots((ArrayList) result);
	}

	@Override
	protected void onPreExecute() {
		fragment.loading = true;
	}
}
