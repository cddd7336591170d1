/*
 * Background reload for the album screen: it clears the activity's photo list and refills it for
 * the start–end range, then clears the shared static list and reloads every photo.
 */
package com.melvavan.team.controller.create;

class AlbumLoadThread extends Thread {
  final CreateYoujiAlbumActivity albumActivity;

  AlbumLoadThread(CreateYoujiAlbumActivity activity) {
    albumActivity = activity;
  }

  public void run() {
    albumActivity.photoItems.clear();
    albumActivity.loadPhotosInRange(albumActivity.startTimeText ,albumActivity.endTimeText);
    CreateYoujiAlbumActivity.photoList.clear();
    albumActivity.loadAllPhotos();
  }
}
