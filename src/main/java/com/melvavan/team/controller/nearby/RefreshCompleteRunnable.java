/*
 * Closes both pull-down indicators and records whether more pages remain; for example, 25 of 60
 * spots still leaves more.
 */
package com.melvavan.team.controller.nearby;

class RefreshCompleteRunnable implements Runnable {
	final NearbySpotFragment fragment;

	RefreshCompleteRunnable(NearbySpotFragment nearbySpotFragment) {
		this.fragment = nearbySpotFragment;
	}

	@Override
	public void run() {
		fragment.pullDownListView.onRefreshComplete();
		fragment.pullDownListView.onLoadMoreComplete();
		fragment.pullDownListView.setHasMore(fragment.spots.size() < fragment.totalCount);
	}
}
