/*
 * Ends both the refresh and load-more states of a HotListFragment's list, then allows more loading
 * only while fewer items are held than the server total.
 */
package com.melvavan.team.controller.hometab;

class RefreshRunnable implements Runnable {

	final HotListFragment fragment;
	
	RefreshRunnable(HotListFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.pullDownList.onRefreshComplete();
		fragment.pullDownList.onLoadMoreComplete();
		fragment.pullDownList
				.setHasMore(fragment.items.size() < fragment.totalCount);				
	}
	
	
}
