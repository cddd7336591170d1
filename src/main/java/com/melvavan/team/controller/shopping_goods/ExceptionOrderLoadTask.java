/*
 * Loads exception orders through loadOrders in the background, then dismisses the progress dialog
 * and shows either the empty view or the list depending on orderList size. It then clears the
 * paging and loading flags and calls scheduleRefresh. Setting hasMoreData false means no further
 * page follows this load.
 */
package com.melvavan.team.controller.shopping_goods;

import android.os.AsyncTask;
import android.view.View;

public class ExceptionOrderLoadTask extends AsyncTask {

    final ShoppingExceptionOrderListActivity activity;

    public ExceptionOrderLoadTask(ShoppingExceptionOrderListActivity shoppingexceptionorderlistactivity) {
        activity = shoppingexceptionorderlistactivity;
    }

    protected Void loadData(Void avoid[]) {
        activity.loadOrders();
        return null;
    }

    @Override
    protected Object doInBackground(Object... aobj) {
        return loadData(null);
    }

    protected void onLoaded(Void void1) {
        super.onPostExecute(void1);
        activity.dismissProgressDialog();
        if (activity.orderList.size() == 0) {
            activity.emptyView.setVisibility(View.VISIBLE);
            activity.listView.setVisibility(View.GONE);
        } else {
            activity.emptyView.setVisibility(View.GONE);
            activity.listView.setVisibility(View.VISIBLE);
        }
        // The flags are cleared after the views are switched, so the list already reflects the
        // data when the activity sees loading as finished.
        activity.hasMoreData = false;
        activity.isFirstLoad = false;
        activity.isRefreshing = false;
        activity.scheduleRefresh();
    }

    @Override
    protected void onPostExecute(Object result) {
        onLoaded((Void) result);
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }
}
