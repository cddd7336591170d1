/*
 * Reloads the select-photo activity on its own thread, in this order: it empties the photo list,
 * queries photos in the activity's start and end time range, clears the shared cached photos, and
 * then loads all photos again.
 */
package com.melvavan.team.controller.photoAlbum;

class SelectPhotoClearThread extends Thread {
   final PhotoAlbumSelectPhotoActivity activity;

   SelectPhotoClearThread(PhotoAlbumSelectPhotoActivity activity) {
      this.activity = activity;
   }

   public void run() {
      this.activity.photoList.clear();
      this.activity.queryPhotosByTime(this.activity.startTime, this.activity.endTime);
      PhotoAlbumSelectPhotoActivity.cachedPhotos.clear();
      this.activity.loadAllPhotos();
   }
}
