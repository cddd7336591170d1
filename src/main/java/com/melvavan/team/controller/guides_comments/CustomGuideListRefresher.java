/*
 * Posted as a Runnable to end the activity list's pull-down and load-more states, then allows more
 * loading only while fewer guides are held than totalCount.
 */
package com.melvavan.team.controller.guides_comments;

class CustomGuideListRefresher implements Runnable {

	final CustomShowGuideListActivity activity;

	CustomGuideListRefresher(CustomShowGuideListActivity guideListActivity)
	{
		activity = guideListActivity;
	}

	@Override
	public void run() {

		//恢复列表的刷新状态，并更新是否还有更多数据
		activity.pullDownListView.onRefreshComplete();
		activity.pullDownListView.onLoadMoreComplete();
		activity.pullDownListView.setHasMore(activity.guideList.size() < activity.totalCount);
	}
}
