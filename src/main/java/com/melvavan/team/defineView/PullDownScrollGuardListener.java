/*
 * Scroll listener that tracks whether a PullDownListView has reached the end of its list, and
 * calls loadMore when scrolling stops there while loading is allowed.
 */
package com.melvavan.team.defineView;

import android.widget.AbsListView;

class PullDownScrollGuardListener implements AbsListView.OnScrollListener {
	final PullDownListView pullDownView;
	
	PullDownScrollGuardListener(PullDownListView pullDownListView) {
		pullDownView = pullDownListView;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// atBottom is recomputed only while loadMoreEnabled is set; otherwise it keeps whatever
		// value it last had.
		if (pullDownView.loadMoreEnabled) {
			// The bottom counts from one item before the end: first 10, visible 9, total 20 gives
			// 19 >= 19.
			if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
				pullDownView.atBottom = true;
			} else {
				pullDownView.atBottom = false;
			}		
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (pullDownView.atBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Loading needs both auto-loading and load-more enabled at the moment scrolling goes
			// idle.
			if (pullDownView.autoLoadEnabled && pullDownView.loadMoreEnabled)
				pullDownView.loadMore();
		}
	}

}
