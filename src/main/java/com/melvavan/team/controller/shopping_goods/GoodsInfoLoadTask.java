/*
 * Loads goods detail in the background into a fresh goodsData map. On the UI thread it then hides
 * the progress view and restarts the refresh view, and it populates the screen and shows the
 * footer only when the map is not empty. isRefreshing is true for the whole run.
 */
package com.melvavan.team.controller.shopping_goods;

import android.os.AsyncTask;
import android.view.View;

import java.util.HashMap;

class GoodsInfoLoadTask extends AsyncTask {

    final ShoppingGoodsInfoActivity activity;

    GoodsInfoLoadTask(ShoppingGoodsInfoActivity shoppinggoodsinfoactivity) {
        activity = shoppinggoodsinfoactivity;
    }

    protected Void loadData(Void avoid[]) {
        activity.isRefreshing = true;
        // A fresh map per load, so data from an earlier load cannot count toward the size check in
        // onLoaded.
        activity.goodsData = new HashMap<>();
        activity.loadGoodsDetail();
        return null;
    }

    @Override
    protected Object doInBackground(Object... aobj) {
        return loadData(null);
    }

    protected void onLoaded(Void void1) {
        super.onPostExecute(void1);
        activity.progressLayout.setVisibility(View.GONE);
        activity.refreshableView.startRefresh();
        if (activity.goodsData.size() > 0) {
            activity.populateViews();
            activity.dataLoaded = true;
            activity.footView.setVisibility(View.VISIBLE);
        } else {
            activity.footView.setVisibility(View.GONE);
        }
        activity.isRefreshing = false;
    }

    @Override
    protected void onPostExecute(Object result) {
        onLoaded((Void) result);
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }
}
