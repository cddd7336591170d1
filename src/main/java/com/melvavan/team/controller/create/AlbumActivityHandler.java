/*
 * Runs on the thread whose looper it is bound to and turns message codes into album-screen UI
 * work. Code 1 refreshes the grid adapter, and code 2 animates the scanning label.
 */
package com.melvavan.team.controller.create;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class AlbumActivityHandler extends Handler {
  final CreateYoujiAlbumActivity albumActivity;

  AlbumActivityHandler(CreateYoujiAlbumActivity activity) {
    albumActivity = activity;
  }

  @Override
  public void handleMessage(android.os.Message message) {
    switch(message.what) {
      case 1: {
        albumActivity.adapter.notifyDataSetChanged();
        break;
      }
      case 2: {
        albumActivity.animateScanningText();
        break;
      }
      // Code 3 swaps the scanning label for the grid, then reloads the time-range photos off this
      // thread.
      case 3: {
        albumActivity.scanningText.setVisibility(View.GONE);
        albumActivity.childGrid.setVisibility(View.VISIBLE);
        new AlbumReloadThread(this).start();
        break;
      }
    }
  }

}
