/*
 * Loads the order list off the UI thread through fetchOrderList. Then, on the UI thread, it stops
 * the refresh view and hides the progress layout. If there are orders, it binds them to a fresh
 * adapter and shows the grand total; otherwise it shows the empty layout. fetchOrderList must have
 * filled the activity's orders before onLoaded reads them.
 */
package com.melvavan.team.controller.shopping_goods;

import android.os.AsyncTask;
import android.view.View;

import com.melvavan.team.adapter.OrderListAdapter3;

class CustomOrderLoadTask extends AsyncTask {

    final ShoppingCustomOrderListActivity activity;

    CustomOrderLoadTask(ShoppingCustomOrderListActivity shoppingcustomorderlistactivity) {
        activity = shoppingcustomorderlistactivity;
    }

    protected Void loadData(Void avoid[]) {
        activity.fetchOrderList();
        return null;
    }

    @Override
    protected Object doInBackground(Object... aobj) {
        return loadData((Void[]) aobj);
    }

    protected void onLoaded(Void void1) {
        super.onPostExecute(void1);
        activity.refreshView.startRefresh();
        activity.progressLayout.setVisibility(View.GONE);
        if (activity.orders.size() > 0) {
            activity.emptyLayout.setVisibility(View.GONE);
            // A new adapter is built on each load and given the activity's handler, so row actions
            // reach the activity.
            activity.orderAdapter = new OrderListAdapter3(activity.orders, activity.handler, 1, 2, 3, 7, activity);
            activity.orderListView.setAdapter(activity.orderAdapter);
            activity.orderAdapter.notifyDataSetChanged();
            activity.moneyText.setText(activity.getGrandTotal());
        } else {
            activity.emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        onLoaded((Void) result);
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }
}
