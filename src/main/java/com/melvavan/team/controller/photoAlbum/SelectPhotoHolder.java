/*
 * Holds the image and selection mask of one select-photo cell, kept in the cell's tag for reuse.
 */
package com.melvavan.team.controller.photoAlbum;

import android.widget.ImageView;
import android.widget.RelativeLayout;

class SelectPhotoHolder {
   public ImageView image;
   public RelativeLayout mask;
   final SelectPhotoAdapter adapter;

   SelectPhotoHolder(SelectPhotoAdapter adapter) {
      this.adapter = adapter;
   }
}
