/*
 * Ends the pull-refresh and load-more animations and enables more loading only below both total
 * and maxItems. For example, 30 of 250 keeps it on, and 100 of 250 turns it off.
 */
package com.melvavan.team.controller.guides_comments;

class LeaderboardRefreshRunnable implements Runnable{
	final GuidesLeaderboardTop100Fragment owner;
	LeaderboardRefreshRunnable(GuidesLeaderboardTop100Fragment fragment){
		this.owner=fragment;
	}
	@Override
	public void run() {
		owner.pullDownListView.onRefreshComplete();
		owner.pullDownListView.onLoadMoreComplete();
		if(owner.adapter.getCount()<owner.total&&owner.adapter.getCount()<owner.maxItems){
			owner.pullDownListView.setHasMore(true);
		}else{
			owner.pullDownListView.setHasMore(false);
		}
	}
}
