/*
 * Scroll listener for a PinnedSectionListView. It first passes every event to the view's own
 * scrollListener, then decides which section header to pin over the top of the list.
 */
package com.melvavan.team.defineView;

import android.widget.AbsListView;
import android.widget.ListAdapter;

class PinnedScrollListener implements AbsListView.OnScrollListener {
	final PinnedSectionListView pinnedListView;
	
	PinnedScrollListener(PinnedSectionListView pinnedListView) {
		this.pinnedListView = pinnedListView;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (pinnedListView.scrollListener != null) {
			pinnedListView.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		
		ListAdapter adapter = pinnedListView.getAdapter();
		// With no adapter or no visible rows there is nothing to pin, and the current pinned view
		// is left as it is.
		if (adapter == null || visibleItemCount == 0){ 
			return;
		}
		
		// When the first visible row is itself a section header, the pinned view is hidden if that
		// row sits flush with the top padding, and shown otherwise.
		boolean isFirstVisibleItemSection = PinnedSectionListView.isPinnedViewType(adapter, adapter.getItemViewType(firstVisibleItem)); 
		if (isFirstVisibleItemSection) {
			if (pinnedListView.getChildAt(0).getTop() == pinnedListView.getPaddingTop()) {
				pinnedListView.hidePinnedView();
			} else {
				pinnedListView.showPinnedView(firstVisibleItem, firstVisibleItem, visibleItemCount);
			}
			return;
		}

		// Otherwise the enclosing section is looked up; -1 means the first row belongs to no
		// section, so the pinned view is hidden.
		int sectionPosition = pinnedListView.getSectionPosition(firstVisibleItem);
		if (sectionPosition > -1) {
			pinnedListView.showPinnedView(sectionPosition, firstVisibleItem, visibleItemCount);
		} else {
			pinnedListView.hidePinnedView();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (pinnedListView.scrollListener != null)
			pinnedListView.scrollListener.onScrollStateChanged(view, scrollState);
	}
}
