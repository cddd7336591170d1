/*
 * Ends both the refresh and load-more indicators, and allows further paging only while fewer
 * messages are loaded than totalCount.
 */
package com.melvavan.team.controller.message;

class StopLoadingRunnable implements Runnable {
	final SystemMessageFragment fragment;

	StopLoadingRunnable(SystemMessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.pullDownListView.onRefreshComplete();
		fragment.pullDownListView.onLoadMoreComplete();
		fragment.pullDownListView.setHasMore(fragment.messages.size() < fragment.totalCount);
	}
}
