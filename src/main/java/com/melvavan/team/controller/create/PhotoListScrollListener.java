/*
 * When the user starts dragging the photo list, hides the keyboard and drops focus from the title
 * field; fling, idle and per-frame scroll callbacks do nothing.
 */
package com.melvavan.team.controller.create;

import android.widget.AbsListView;

class PhotoListScrollListener implements AbsListView.OnScrollListener {
  final WriteYoujiActivity activity;

	PhotoListScrollListener(WriteYoujiActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
      activity.hideKeyboard(view);
      activity.titleEdit.clearFocus();
    }
  }
}
