/*
 * Scroll listener that always updates a PullDownListView's atBottom flag and calls loadMore when
 * the list goes idle at the bottom with auto-loading enabled.
 */
package com.melvavan.team.defineView;

import android.widget.AbsListView;

class PullDownScrollListener implements AbsListView.OnScrollListener {
	final PullDownListView pullDownView;
	
	PullDownScrollListener(PullDownListView pullDownListView) {
		pullDownView = pullDownListView;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: first 5, visible 4, total 10 gives 9 >= 9, so the list counts as at the bottom
		// one item before the real end.
		if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
			pullDownView.atBottom = true;
		} else {
			pullDownView.atBottom = false;
		}		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (pullDownView.atBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (pullDownView.autoLoadEnabled)
				pullDownView.loadMore();
		}
	}

}
