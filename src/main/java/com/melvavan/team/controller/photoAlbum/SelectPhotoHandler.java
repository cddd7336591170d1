/*
 * Drives the select-photo screen by message code: 1 redraws the grid, 2 updates the scanning dots,
 * and 3 ends scanning by hiding its text, showing the grid and starting a SelectPhotoReloadThread
 * that queries the activity's time range on another thread.
 */
package com.melvavan.team.controller.photoAlbum;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class SelectPhotoHandler extends Handler {
   final PhotoAlbumSelectPhotoActivity activity;

   SelectPhotoHandler(PhotoAlbumSelectPhotoActivity activity) {
      this.activity = activity;
   }

   public void handleMessage(Message msg) {
      switch(msg.what) {
      case 1:
         this.activity.photoAdapter.notifyDataSetChanged();
         return;
      case 2:
         this.activity.updateScanDots();
         return;
      case 3:
         this.activity.scanningText.setVisibility(View.GONE);
         this.activity.photoGrid.setVisibility(View.VISIBLE);
         (new SelectPhotoReloadThread(this)).start();
         return;
      default:
      }
   }
}
