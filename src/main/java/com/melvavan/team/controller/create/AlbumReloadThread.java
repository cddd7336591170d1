/*
 * Reruns the album screen's time-range photo load off the UI thread; AlbumActivityHandler starts
 * it on message code 3.
 */
package com.melvavan.team.controller.create;

class AlbumReloadThread extends Thread {
  final AlbumActivityHandler handler;

  AlbumReloadThread(AlbumActivityHandler handler) {
    this.handler = handler;
  }

  public void run() {
    handler.albumActivity.loadPhotosInRange(handler.albumActivity.startTimeText ,handler.albumActivity.endTimeText);
  }
}
