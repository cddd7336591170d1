package com.melvavan.team.controller.photoAlbum;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

/**
 * The two-argument callback resets the page's progress bar to 0 and shows it. The bitmap and
 * reason callbacks both hide it.
 */
class PhotoDetailLoadListener extends com.d.a.b.f.c {
   final PhotoDetailPagerAdapter adapter;
   private final ProgressBar progressBar;

   PhotoDetailLoadListener(PhotoDetailPagerAdapter adapter, ProgressBar progressBar) {
      this.adapter = adapter;
      this.progressBar = progressBar;
   }

   public void a(String uri, View view) {
      this.progressBar.setProgress(0);
      this.progressBar.setVisibility(View.VISIBLE);
   }

   public void a(String uri, View view, Bitmap bitmap) {
      this.progressBar.setVisibility(View.GONE);
   }

   public void a(String uri, View view, com.d.a.b.a.b reason) {
      this.progressBar.setVisibility(View.GONE);
   }
}
