/*
 * Resets the pull-down header and load-more footer, then keeps load-more enabled only while fewer
 * than totalCount items are held.
 */
package com.melvavan.team.controller.otheruser;

class HideRefreshRunnable implements Runnable {
	
	final CircleOfTeamActivity activity;
	
	HideRefreshRunnable( CircleOfTeamActivity activity ) {
		this.activity = activity;
	}

	public void run() {
		activity.pullDownListView.onRefreshComplete();
		activity.pullDownListView.onLoadMoreComplete();
		activity.pullDownListView.setHasMore((activity.travelList.size() < activity.totalCount));
	}
}
