/*
 * Fetches one page of guides for CustomGuideListFragment off the UI thread and stores it in
 * result. After that it merges result into the owner's guideList on the UI thread. If a refresh
 * was requested or this is the first load, the list is cleared and the progress dialog is closed
 * first. The empty view follows the final list size, and scheduleRetry is always called at the
 * end.
 */
package com.melvavan.team.controller.hometab;

import android.os.AsyncTask;

import java.util.ArrayList;

class TravelFeedLoadTask extends AsyncTask<Void, Void, Void> {
    ArrayList result;
    final CustomGuideListFragment owner;

    TravelFeedLoadTask(CustomGuideListFragment tMGuideFragment) {
        this.owner = tMGuideFragment;
    }

    protected Void loadInBackground(Void... uVoid) {
        this.result = this.owner.fetchGuidePage();
        return null;
    }

    protected void applyResult(Void v) {
        super.onPostExecute(v);

        // Both flags are reset here, so only the first result after a refresh replaces the list
        // and later pages are appended.
        if (this.owner.refreshRequested || this.owner.initialLoad) {
            this.owner.initialLoad = false;
            this.owner.refreshRequested = false;
            this.owner.dismissProgress(false);
            this.owner.guideList.clear();
        }

        this.owner.loading = false;

        // A null or empty result adds nothing, but the adapter is still notified and the empty
        // view is updated.
        if ((this.result != null) && (this.result.size() > 0))
            this.owner.guideList.addAll(this.result);
        this.owner.adapter.notifyDataSetChanged();

        if (this.owner.guideList.size() == 0){
        	this.owner.setEmptyVisible(true);
        }
        else{
                this.owner.setEmptyVisible(false);
        }

        this.owner.scheduleRetry();
    }

    @Override
	protected void onPostExecute(Void result2) {
        applyResult(result2);

    }

    @Override
	protected Void doInBackground(Void... params) {
        return loadInBackground(params);
    }
}
