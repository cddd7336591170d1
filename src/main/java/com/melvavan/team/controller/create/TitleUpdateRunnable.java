/*
 * Copies photoTime into dateView; because it touches a view, it must run on the UI thread.
 */
package com.melvavan.team.controller.create;

class TitleUpdateRunnable implements Runnable {
  final WriteOneYoujiActivity activity;

  TitleUpdateRunnable(WriteOneYoujiActivity activity) {
    this.activity = activity;
  }

  public void run() {
    activity.dateView.setText(activity.photoTime);
  }
}
