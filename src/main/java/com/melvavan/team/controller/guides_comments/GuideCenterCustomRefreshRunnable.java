/*
 * Ends the pull-refresh and load-more animations and decides whether more pages remain. More
 * remain only while travelList is shorter than totalCount, so 20 loaded of 35 keeps loading on,
 * and 35 of 35 turns it off.
 */
package com.melvavan.team.controller.guides_comments;

class GuideCenterCustomRefreshRunnable implements Runnable {
	final GuideCenterCustomActivity activity;
	GuideCenterCustomRefreshRunnable(GuideCenterCustomActivity activity){
		this.activity=activity;
	}
	@Override
	public void run() {
		activity.pullListView.onRefreshComplete();
		activity.pullListView.onLoadMoreComplete();
		if(activity.travelList.size()<activity.totalCount){
			activity.pullListView.setHasMore(true);
		}else{
			activity.pullListView.setHasMore(false);
		}
	}
}
