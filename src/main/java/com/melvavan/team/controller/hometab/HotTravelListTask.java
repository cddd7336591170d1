/*
 * Loads one page of the hot list for its owning fragment in the background and merges it into the
 * owner's items on the UI thread. onPreExecute marks the owner as loading. onPostExecute updates
 * the list and the empty view, then clears the flags and asks the owner to finish its refresh.
 */
package com.melvavan.team.controller.hometab;

import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;

class HotTravelListTask extends AsyncTask<Void, Void, ArrayList> {
    final HotListFragment owner;

    HotTravelListTask(HotListFragment owner) {
        this.owner = owner;
    }

    protected ArrayList loadTravelList(Void... params) {
        ArrayList arrayList = owner.fetchHotList();
        return arrayList;
    }
    protected void applyTravelList(ArrayList list) {
        // firstLoad is cleared before the check below it, so items are cleared only when
        // refreshing is set.
        if (owner.firstLoad) {
            owner.firstLoad = false;
        }

        owner.dismissProgress(false);
        // The item click listener is detached while the list changes, so a tap cannot reach a row
        // that is being replaced.
        owner.listView.setOnItemClickListener(null);
        if (owner.firstLoad || owner.refreshing) {
            owner.items.clear();
        }
        owner.items.addAll(list);
        owner.adapter.notifyDataSetChanged();
        owner.emptyView.setVisibility(owner.items.size() == 0 ? View.VISIBLE : View.GONE);
        owner.listView.setOnItemClickListener(owner);
        owner.loading = false;
        owner.refreshing = false;
        // The owner's loading and refreshing flags are reset before this call, so the next pull or
        // scroll can start a new load.
        owner.finishRefreshLater();
    }

    @Override
    protected ArrayList doInBackground(Void... params) {
        return loadTravelList(params);
    }

    @Override
    protected void onPostExecute(ArrayList list) {
        applyTravelList(list);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        owner.loading = true;
    }
}
