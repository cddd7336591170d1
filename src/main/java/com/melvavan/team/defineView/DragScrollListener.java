/*
 * Scroll listener that always updates a DragListView's atBottom flag and calls loadMore when the
 * list goes idle at the bottom with auto-loading on.
 */
package com.melvavan.team.defineView;

import android.widget.AbsListView;

class DragScrollListener implements AbsListView.OnScrollListener {
	final DragListView dragView;
	
	DragScrollListener(DragListView dragListView) {
		dragView = dragListView;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: first 5, visible 4, total 10 gives 9 >= 9, so the list counts as at the bottom
		// one item early.
		if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
			dragView.atBottom = true;
		} else {
			dragView.atBottom = false;
		}		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (dragView.atBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (dragView.autoLoadEnabled)
				dragView.loadMore();
		}
	}

}
