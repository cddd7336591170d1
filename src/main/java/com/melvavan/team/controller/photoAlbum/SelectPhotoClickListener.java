/*
 * Toggles one cell's selection in SelectPhotoAdapter. It uses the mask's visibility as the current
 * state, writes the new state to the adapter's selectedMap under the cell's path, and updates the
 * cell in place without redrawing the grid.
 */
package com.melvavan.team.controller.photoAlbum;

import android.view.View;

class SelectPhotoClickListener implements View.OnClickListener {
   final SelectPhotoAdapter adapter;
   private final SelectPhotoHolder holder;
   private final String path;

   SelectPhotoClickListener(SelectPhotoAdapter adapter, SelectPhotoHolder holder, String path) {
      this.adapter = adapter;
      this.holder = holder;
      this.path = path;
   }

   public void onClick(View view) {
      if(this.holder.mask.getVisibility() == View.VISIBLE) {
         this.holder.mask.setVisibility(View.GONE);
         this.adapter.selectedMap.put(this.path, Boolean.valueOf(false));
      } else {
         this.holder.mask.setVisibility(View.VISIBLE);
         this.adapter.selectedMap.put(this.path, Boolean.valueOf(true));
      }

   }
}
