/*
 * Posted by the fragment's finishRefresh to end both drag states. It then re-enables pull-up only
 * when the bottom cap, total count and noMoreBottom checks from onDragLoadMore all pass.
 */
package com.melvavan.team.controller.guides_comments;

class LeaderboardRefresher
		implements Runnable {

	final GuidesLeaderboardFragment fragment;

	LeaderboardRefresher(GuidesLeaderboardFragment leaderboardFragment)
	{
		fragment = leaderboardFragment;
	}

	@Override
	public void run() {
		fragment.dragListView.onRefreshComplete();
		fragment.dragListView.onLoadMoreComplete();
		if ((fragment.bottomLoaded < fragment.maxItems)
				&& (fragment.adapter.getCount() < fragment.totalCount)
				&& (!fragment.noMoreBottom)) {
			fragment.dragListView.setHasMore(true);
		} else {
			fragment.dragListView.setHasMore(false);
		}
	}
}
