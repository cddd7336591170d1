/*
 * Closes the order activity when a button of the dialog it is attached to is pressed, whichever
 * button that is.
 */
package com.melvavan.team.controller.photoAlbum;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
   final PhotoAlbumOrderActivity activity;

   FinishOnClickListener(PhotoAlbumOrderActivity activity) {
      this.activity = activity;
   }

   public void onClick(DialogInterface dialog, int which) {
      this.activity.finish();
   }
}
