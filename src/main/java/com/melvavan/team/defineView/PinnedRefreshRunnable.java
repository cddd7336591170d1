/*
 * Runnable that calls refreshPinnedView on its PinnedSectionListView when run, so the refresh can
 * be posted to a queue.
 */
package com.melvavan.team.defineView;

class PinnedRefreshRunnable implements Runnable {
	final PinnedSectionListView pinnedListView;
	
	PinnedRefreshRunnable(PinnedSectionListView pinnedListView) {
		this.pinnedListView = pinnedListView;
	}
	
	@Override
	public void run() {
		pinnedListView.refreshPinnedView();
	}
}
