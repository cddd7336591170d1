/*
 * Sets the detail screen's select icon from messages: with what 1, arg1 equal to 1 shows the
 * checked icon and any other arg1 shows the unchecked icon; other message codes change nothing.
 */
package com.melvavan.team.controller.photoAlbum;

import android.os.Handler;
import android.os.Message;

import com.melvavan.team.R;

class PhotoDetailHandler extends Handler {
   final PhotoAlbumImageDetailActivity activity;

   PhotoDetailHandler(PhotoAlbumImageDetailActivity activity) {
      this.activity = activity;
   }

   public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch(msg.what) {
      case 1:
         if(msg.arg1 == 1) {
            this.activity.selectImage.setImageResource(R.drawable.auth_follow_cb_chd);
            return;
         }

         this.activity.selectImage.setImageResource(R.drawable.auth_follow_cb_def);
      default:
      }
   }
}
