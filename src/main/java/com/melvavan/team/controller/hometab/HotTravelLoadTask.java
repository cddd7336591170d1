/*
 * Runs HotTravelFragment.fetchTravelList off the UI thread and applies the page it returns to the
 * fragment. loading is true from onPreExecute until the result is applied. A result after a
 * pull-down replaces the rows and any other result is appended. It ends by calling finishRefresh.
 */
package com.melvavan.team.controller.hometab;

import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;

class HotTravelLoadTask extends AsyncTask<Void, Void, ArrayList> {

	final HotTravelFragment owner;

	HotTravelLoadTask(HotTravelFragment hotTravelFragment) {
		this.owner = hotTravelFragment;
	}

	protected ArrayList loadTravelList(Void... params) {
		ArrayList arrayList = this.owner.fetchTravelList();
		return arrayList;
	}

	protected void applyTravelList(ArrayList list) {

		// refreshing is turned off first, so in the check below only reloading decides whether the
		// old rows are cleared.
		if (this.owner.refreshing) {
			this.owner.refreshing = false;
		}

		this.owner.dismissProgress(false);
		this.owner.listView.setOnItemClickListener(null);

		if (this.owner.refreshing || this.owner.reloading) {
			this.owner.travelList.clear();
		}

		this.owner.travelList.addAll(list);
		this.owner.adapter.notifyDataSetChanged();
		// The empty view is shown when the list still has no rows after the merge, for example
		// when the first page fails.
		this.owner.emptyView.setVisibility(this.owner.travelList.size() == 0 ? View.VISIBLE : View.GONE);
		this.owner.listView.setOnItemClickListener(this.owner);
		this.owner.loading = false;
		this.owner.reloading = false;
		// This runs after travelList is final, so the runnable's hasMore check sees the new size.
		this.owner.finishRefresh();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.owner.loading = true;
	}

	@Override
	protected ArrayList doInBackground(Void... params) {
		return loadTravelList(params);
	}

	@Override
	protected void onPostExecute(ArrayList arrayList) {
		applyTravelList(arrayList);
	}
}
