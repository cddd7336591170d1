/*
 * Loads goods detail for the info activity on a background thread. Back on the main thread it
 * hides the progress indicator, then either shows the data and the footer or hides the footer when
 * nothing came back.
 */
package com.melvavan.team.controller.photoAlbum;

import android.os.AsyncTask;
import android.view.View;

class PhotoAlbumInfoTask extends AsyncTask<Void, Void, Void> {
   final PhotoAlbumInfoActivity activity;

   PhotoAlbumInfoTask(PhotoAlbumInfoActivity activity) {
      this.activity = activity;
   }

    @Override
   protected void onPreExecute() {
      super.onPreExecute();
   }

    @Override
   protected Void doInBackground(Void... params) {
      return this.loadInfo(params);
   }

    @Override
   protected void onPostExecute(Void result) {
      this.onInfoLoaded(result);
   }

   /**
    * Runs on the background thread, so fetchGoodsDetail must not touch views.
    */
   protected Void loadInfo(Void... params) {
      this.activity.fetchGoodsDetail();
      return null;
   }

   protected void onInfoLoaded(Void result) {
      super.onPostExecute(result);
      this.activity.hideProgress(false);
      // An empty goodsData leaves dataLoaded unchanged and skips updateView.
      if(this.activity.goodsData.size() > 0) {
         this.activity.dataLoaded = true;
         this.activity.updateView();
         this.activity.footView.setVisibility(View.VISIBLE);
      } else {
         this.activity.footView.setVisibility(View.GONE);
      }

   }
}
