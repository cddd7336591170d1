package com.melvavan.team.controller.shopping_goods;

import android.os.AsyncTask;

/**
 * Background task that fetches the goods list, then reloads the views.
 * If the ad list is still empty afterwards, the main load task is started.
 */
class GoodsRefreshTask extends AsyncTask<Void, Void, Void> {
    final ShoppingMainActivity activity;

    GoodsRefreshTask(ShoppingMainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        activity.adFetched = true;
        activity.fetchGoodsList();
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        activity.reloadViews();
        activity.adFetched = false;
        if (activity.adList.size() == 0) {
            new MainLoadTask(activity).execute();
        } else {
            activity.dismissProgress(false);
        }
    }
}
