/*
 * Ends HotTravelFragment's pull-down and load-more states when posted, and enables load-more only
 * while fewer rows are loaded than the server's total.
 */
package com.melvavan.team.controller.hometab;

class HotTravelRefreshRunnable implements Runnable
{
  final HotTravelFragment owner;

  HotTravelRefreshRunnable(HotTravelFragment owner)
  {
    this.owner = owner;
  }

  @Override
  public void run() {
    this.owner.pullDownListView.onRefreshComplete();
	 this.owner.pullDownListView.onLoadMoreComplete();
	 this.owner.pullDownListView.setHasMore(this.owner.travelList.size() < this.owner.totalCount);
  }
}
