/*
 * Drives one page's progress bar from the image loader's callbacks. The bar is reset to 0 and
 * shown when loading starts, and hidden when loading ends, whether the load succeeded or failed.
 * PhotoDetailProgressListener fills in the progress between those points.
 */
package com.melvavan.team.controller.photoAlbum;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class PhotoDetailLoadListener extends SimpleImageLoadingListener {
   final PhotoDetailPagerAdapter adapter;
   private final ProgressBar progressBar;

   PhotoDetailLoadListener(PhotoDetailPagerAdapter adapter, ProgressBar progressBar) {
      this.adapter = adapter;
      this.progressBar = progressBar;
   }

   public void onLoadingStarted(String uri, View view) {
      this.progressBar.setProgress(0);
      this.progressBar.setVisibility(View.VISIBLE);
   }

   public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
      this.progressBar.setVisibility(View.GONE);
   }

   /**
    * Hiding on failure as well keeps the bar from staying on screen when the file can't be loaded.
    */
   public void onLoadingFailed(String uri, View view, FailReason reason) {
      this.progressBar.setVisibility(View.GONE);
   }
}
