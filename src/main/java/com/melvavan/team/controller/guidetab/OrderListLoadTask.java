/*
 * Fetches a page of orders on a worker thread and merges it into the activity's list on the UI
 * thread. onPreExecute sets loadingMore; onPostExecute appends the page, toggles the empty view,
 * clears loadingMore and refreshing, and calls finishRefreshing.
 */
package com.melvavan.team.controller.guidetab;

import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;

class OrderListLoadTask extends AsyncTask<Void, Void, ArrayList> {
    final CustomOrderListActivity activity;

    OrderListLoadTask(CustomOrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ArrayList doInBackground(Void... params) {
        ArrayList result = this.activity.fetchOrderList();
        return result;
    }

    @Override
    protected void onPostExecute(ArrayList result) {
        if (this.activity.hasNoMore) {
            this.activity.hasNoMore = false;
        }

        this.activity.dismissProgress(false);
        // The item click listener is detached while the data changes and reattached afterwards.
        this.activity.listView.setOnItemClickListener(null);
        // Because hasNoMore was reset just above, a refresh clears old orders and a load-more
        // appends.
        if (this.activity.hasNoMore || this.activity.refreshing) {
            this.activity.orders.clear();
        }

        // The result must be non-null.
        this.activity.orders.addAll(result);
        this.activity.orderAdapter.notifyDataSetChanged();
        this.activity.emptyLayout.setVisibility(this.activity.orders.size() == 0 ? View.VISIBLE : View.GONE);
        this.activity.listView.setOnItemClickListener(this.activity);
        this.activity.loadingMore = false;
        this.activity.refreshing = false;
        this.activity.finishRefreshing();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.activity.loadingMore = true;
    }
}
