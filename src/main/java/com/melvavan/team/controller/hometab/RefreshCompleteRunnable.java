/*
 * Ends CustomGuideListFragment's pull-down and load-more states when posted, then allows more
 * loading only while guideList holds fewer rows than totalCount.
 */
package com.melvavan.team.controller.hometab;

class RefreshCompleteRunnable
  implements Runnable
{
  final CustomGuideListFragment owner;

  RefreshCompleteRunnable(CustomGuideListFragment owner)
  {
    this.owner = owner;
  }

  @Override
  public void run() {
	// 加载完成后结束刷新状态并更新是否还有更多
    this.owner.pullDownListView.onRefreshComplete();
    this.owner.pullDownListView.onLoadMoreComplete();
    // Example: with 20 of 20 guides loaded, hasMore becomes false.
    this.owner.pullDownListView.setHasMore((this.owner.guideList.size() < this.owner.totalCount));
    
  }
}
