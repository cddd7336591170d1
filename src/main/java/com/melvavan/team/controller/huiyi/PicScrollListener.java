/*
 * Hides the soft keyboard and drops focus from the title field as soon as the user starts dragging
 * the photo list; plain scroll updates are ignored.
 */
package com.melvavan.team.controller.huiyi;

import android.widget.AbsListView;

class PicScrollListener implements AbsListView.OnScrollListener {
	final EditYjPicActivity activity;

	// 列表的滚动事件，拖拽时，软件盘收回
	PicScrollListener(EditYjPicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
			activity.hideKeyboard(view);
			activity.titleEdit.clearFocus();
		}
	}
}
