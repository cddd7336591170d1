package com.melvavan.team.controller.photoAlbum;

import android.os.Handler;
import android.os.Message;

class PhotoOrderHandler extends Handler {
   final PhotoAlbumOrderActivity activity;

   PhotoOrderHandler(PhotoAlbumOrderActivity activity) {
      this.activity = activity;
   }

   /**
    * Results of PhotoUploadRunnable: 1 means the photo is uploaded and the queue moves on, 2 means
    * it failed and the same photo is tried again.
    */
   public void handleMessage(Message msg) {
      switch(msg.what) {
      case 1:
         this.activity.onUploadFinished();
         return;
      case 2:
         this.activity.uploadNext(true);
         return;
      default:
      }
   }
}
