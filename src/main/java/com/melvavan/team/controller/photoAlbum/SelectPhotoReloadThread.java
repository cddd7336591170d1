/*
 * Queries photos in the activity's start-to-end time range on its own thread, reaching the
 * activity through the handler that started it.
 */
package com.melvavan.team.controller.photoAlbum;

class SelectPhotoReloadThread extends Thread {
   final SelectPhotoHandler handler;

   SelectPhotoReloadThread(SelectPhotoHandler handler) {
      this.handler = handler;
   }

   public void run() {
      this.handler.activity.queryPhotosByTime(this.handler.activity.startTime, this.handler.activity.endTime);
   }
}
