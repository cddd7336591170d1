/*
 * Ends both the refresh and load-more states of the activity's refresh list and marks that no more
 * items remain.
 */
package com.melvavan.team.yiqi.activity;

class RefreshRunnable implements Runnable {

	final ChatActivity activity;
	
	RefreshRunnable(ChatActivity chatActivity) {
		this.activity = chatActivity;
	}

	@Override
	public void run() {
		activity.refreshList.onRefreshComplete();
		activity.refreshList.onLoadMoreComplete();
		activity.refreshList.setHasMore(false);
	}
}
