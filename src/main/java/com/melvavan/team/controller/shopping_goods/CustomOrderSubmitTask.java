/*
 * Runs checkOrderValidity in the background, then hides the progress view and reports the outcome
 * to the activity's handler as a message rather than updating views itself.
 */
package com.melvavan.team.controller.shopping_goods;

import android.os.AsyncTask;
import android.view.View;

class CustomOrderSubmitTask extends AsyncTask {

    final ShoppingCustomOrderListActivity activity;

    CustomOrderSubmitTask(ShoppingCustomOrderListActivity shoppingcustomorderlistactivity) {
        activity = shoppingcustomorderlistactivity;
    }

    protected Void loadData(Void avoid[]) {
        activity.checkOrderValidity();
        return null;
    }

    @Override
    protected Object doInBackground(Object... aobj) {
        return loadData((Void[]) aobj);
    }

    protected void onLoaded(Void void1) {
        super.onPostExecute(void1);
        activity.progressLayout.setVisibility(View.GONE);
        // Sends what 4 when the check set dataChanged and 5 otherwise; the flag is cleared next so
        // it does not carry into another task.
        activity.handler.sendEmptyMessage(activity.dataChanged ? 4 : 5);
        activity.dataChanged = false;
    }

    @Override
    protected void onPostExecute(Object result) {
        onLoaded((Void) result);
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }
}
