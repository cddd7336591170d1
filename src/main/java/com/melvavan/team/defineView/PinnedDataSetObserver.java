/*
 * Adapter observer that keeps a PinnedSectionListView's pinned header current by refreshing it
 * when the data changes or is invalidated.
 */
package com.melvavan.team.defineView;

import android.database.DataSetObserver;

class PinnedDataSetObserver extends DataSetObserver {
	final PinnedSectionListView pinnedListView;
	
	PinnedDataSetObserver(PinnedSectionListView pinnedListView) {
		this.pinnedListView = pinnedListView;
	}
	
	@Override
	public void onChanged() {
		pinnedListView.refreshPinnedView();
	}

	@Override
	public void onInvalidated() {
		pinnedListView.refreshPinnedView();
	}
}
