package com.melvavan.team.controller.photoAlbum;

import android.support.v4.view.bn;

/**
 * Only the single-position callback does anything: it passes the position to onAdPageChanged.
 */
class PhotoPageChangeListener implements bn {
   final PhotoAlbumActivity activity;

   PhotoPageChangeListener(PhotoAlbumActivity activity) {
      this.activity = activity;
   }

   public void a(int position, float offset, int offsetPixels) {
   }

   public void a(int position) {
      this.activity.onAdPageChanged(position);
   }

   public void b(int state) {
   }
}
