/*
 * Converts the image loader's byte counts into a 0 to 100 percentage for a page's progress bar.
 */
package com.melvavan.team.controller.photoAlbum;

import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

class PhotoDetailProgressListener implements ImageLoadingProgressListener {
   final PhotoDetailPagerAdapter adapter;
   private final ProgressBar progressBar;

   PhotoDetailProgressListener(PhotoDetailPagerAdapter adapter, ProgressBar progressBar) {
      this.adapter = adapter;
      this.progressBar = progressBar;
   }

   public void onProgressUpdate(String uri, View view, int current, int total) {
      // Float division avoids integer truncation; for example, 3000 of 12000 bytes gives
      // round(25.0) = 25.
      this.progressBar.setProgress(Math.round(100.0F * (float)current / (float)total));
   }
}
