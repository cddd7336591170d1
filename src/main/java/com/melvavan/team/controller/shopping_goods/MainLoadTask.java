/*
 * Fetches ads in the background, then dismisses the progress and builds the ad pager; goodsFetched
 * is true while the fetch runs and is reset after the pager is set up.
 */
package com.melvavan.team.controller.shopping_goods;

import android.os.AsyncTask;

class MainLoadTask extends AsyncTask {

    final ShoppingMainActivity activity;

    MainLoadTask(ShoppingMainActivity shoppingmainactivity) {
        activity = shoppingmainactivity;
    }

    protected Void loadData(Void avoid[]) {
        activity.goodsFetched = true;
        activity.fetchAds();
        return null;
    }

    @Override
    protected Object doInBackground(Object... aobj) {
        return loadData(null);
    }

    protected void onLoaded(Void void1) {
        super.onPostExecute(void1);
        activity.dismissProgress(false);
        activity.setupAdPager();
        // Reset after setupAdPager, so the flag also covers building the pager.
        activity.goodsFetched = false;
    }

    @Override
    protected void onPostExecute(Object result) {
        onLoaded((Void) result);
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }
}
