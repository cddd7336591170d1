/*
 * Fetches goods for the album activity on a background thread and, once that is done, refreshes
 * the goods view on the main thread and then calls loadGoods.
 */
package com.melvavan.team.controller.photoAlbum;

import android.os.AsyncTask;

class PhotoAlbumRefreshTask extends AsyncTask<Void, Void, Void> {
   final PhotoAlbumActivity activity;

   PhotoAlbumRefreshTask(PhotoAlbumActivity activity) {
      this.activity = activity;
   }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        return this.refreshPhotos(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        this.onRefreshFinished(result);
    }

    protected Void refreshPhotos(Void... params) {
        this.activity.fetchGoods();
        return null;
    }

    /**
     * Runs on the main thread only after refreshPhotos has returned, so the view refresh sees the
     * fetched data.
     */
    protected void onRefreshFinished(Void result) {
        super.onPostExecute(result);
        this.activity.refreshGoodsView();
        this.activity.loadGoods();
    }
}
