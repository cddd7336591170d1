/*
 * Reads the description text's line count after layout, then either collapses the text to two
 * lines and marks it not expanded when it is longer, or hides the more icon when it already fits
 * in two lines.
 */
package com.melvavan.team.controller.photoAlbum;

import android.view.View;

class LineCountRunnable implements Runnable {
   final PhotoAlbumInfoActivity activity;

   LineCountRunnable(PhotoAlbumInfoActivity activity) {
      this.activity = activity;
   }

   public void run() {
      this.activity.collapsedMaxLines = this.activity.descriptionText.getLineCount();
      if(this.activity.collapsedMaxLines > 2) {
         this.activity.expanded = false;
         this.activity.descriptionText.setMaxLines(2);
      } else {
         this.activity.detailMoreIcon.setVisibility(View.GONE);
      }

   }
}
