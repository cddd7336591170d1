/*
 * Ends the pull-down list's refresh and load-more states. More pages stay enabled while fewer rows
 * than totalCount are loaded, for example 20 of 35.
 */
package com.melvavan.team.controller.huiyi;

final class RefreshCollectRunnable implements Runnable {

	final MyCollectActivity activity;

	RefreshCollectRunnable(MyCollectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.pullDownListView.onRefreshComplete();
		activity.pullDownListView.onLoadMoreComplete();
		activity.pullDownListView
				.setHasMore(((activity.adapter.getCount() < activity.totalCount) ? true
						: false));
	}
}
