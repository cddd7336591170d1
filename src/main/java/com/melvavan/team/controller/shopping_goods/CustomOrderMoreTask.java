/*
 * Runs confirmReceipt in the background, then hides the progress view. It refreshes the list only
 * if that call set dataChanged, and clears the flag, action and selection so the next action
 * starts fresh.
 */
package com.melvavan.team.controller.shopping_goods;

import android.os.AsyncTask;
import android.view.View;

class CustomOrderMoreTask extends AsyncTask {

    final ShoppingCustomOrderListActivity activity;

    CustomOrderMoreTask(ShoppingCustomOrderListActivity shoppingcustomorderlistactivity) {
        activity = shoppingcustomorderlistactivity;
    }

    protected Void loadData(Void avoid[]) {
        activity.confirmReceipt();
        return null;
    }

    @Override
    protected Object doInBackground(Object... aobj) {
        return loadData((Void[]) aobj);
    }

    protected void onLoaded(Void void1) {
        super.onPostExecute(void1);
        activity.progressLayout.setVisibility(View.GONE);
        if (activity.dataChanged)
            activity.refreshAdapter();
        // Cleared after the check so a later task does not refresh because of this one.
        activity.dataChanged = false;
        activity.actionType = 0;
        activity.selectedPosition = -1;
    }

    @Override
    protected void onPostExecute(Object result) {
        onLoaded((Void) result);
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }
}
