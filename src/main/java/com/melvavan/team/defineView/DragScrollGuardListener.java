/*
 * Scroll listener that tracks whether a DragListView has reached the end of its list, and calls
 * loadMore when scrolling stops there.
 */
package com.melvavan.team.defineView;

import android.widget.AbsListView;

class DragScrollGuardListener implements AbsListView.OnScrollListener {
	final DragListView dragView;
	
	DragScrollGuardListener(DragListView dragListView) {
		dragView = dragListView;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// atBottom is recomputed only while loadMoreEnabled is set; otherwise it keeps its last
		// value.
		if (dragView.loadMoreEnabled) {
			// The bottom counts from one item before the end: first 10, visible 9, total 20 gives
			// 19 >= 19.
			if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
				dragView.atBottom = true;
			} else {
				dragView.atBottom = false;
			}		
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (dragView.atBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Loading needs both auto-loading and load-more enabled at the moment scrolling goes
			// idle.
			if (dragView.autoLoadEnabled && dragView.loadMoreEnabled)
				dragView.loadMore();
		}
	}

}
