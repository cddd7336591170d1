/*
 * Loads one batch of travel results for YoujiQueryActivity. onPreExecute marks loading and blocks
 * item clicks, and searchTravels runs on the worker thread. applyResult then runs on the UI thread
 * to merge the batch, refresh the list and restore clicks.
 */
package com.melvavan.team.controller.youji;

import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;

class YoujiQueryLoadTask extends AsyncTask<Void, Void, ArrayList> {

    final YoujiQueryActivity activity;

    YoujiQueryLoadTask(YoujiQueryActivity activity) { this.activity = activity; }

    @Override
    protected ArrayList doInBackground(Void... data) {
        return loadData(data);
    }

    protected ArrayList loadData(Void[] data) {
        return activity.searchTravels();
    }

    @Override
    protected void onPostExecute(ArrayList result) {
        applyResult(result);
    }

    protected void applyResult(ArrayList result) {
        // A first page or refresh replaces the list; otherwise the batch is appended. With 20
        // shown and 10 returned, a refresh leaves 10 and paging leaves 30.
        if (activity.firstPage || activity.refreshing) {
            activity.firstPage = false;
            activity.refreshing = false;
            activity.dataList.clear();
            activity.progressBarLayout.setVisibility(View.GONE);
        }
        // A null batch adds nothing but still updates the empty view and finishes loading.
        if (result != null) {
            activity.dataList.addAll(result);
        }
        activity.emptyView.setVisibility(activity.dataList.size() == 0 ? View.VISIBLE : View.GONE);
        activity.loading = false;
        activity.adapter.notifyDataSetChanged();
        activity.listView.setOnItemClickListener(activity);
        activity.scheduleInitialLoad();
    }

    @Override
    protected void onPreExecute() {
        activity.loading = true;
        activity.listView.setOnItemClickListener(null);
        if (activity.firstPage) {
            activity.progressBarLayout.setVisibility(View.VISIBLE);
        }
    }
}
