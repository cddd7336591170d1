/*
 * Fetches ads for the album activity on a background thread, then on the main thread dismisses the
 * loading indicator and sets up the ad pager, so the pager is built only after the fetch has
 * returned.
 */
package com.melvavan.team.controller.photoAlbum;

import android.os.AsyncTask;

class PhotoAlbumLoadTask extends AsyncTask<Void, Void, Void> {
   final PhotoAlbumActivity activity;

   PhotoAlbumLoadTask(PhotoAlbumActivity activity) {
      this.activity = activity;
   }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        return this.loadAlbums(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        this.onLoadFinished(result);
    }

    /**
     * The null return carries no result, and onLoadFinished does not read it.
     */
    protected Void loadAlbums(Void... params) {
        this.activity.fetchAds();
        return null;
    }

    protected void onLoadFinished(Void result) {
        super.onPostExecute(result);
        this.activity.dismissLoading(false);
        this.activity.setupAdPager();
    }
}
