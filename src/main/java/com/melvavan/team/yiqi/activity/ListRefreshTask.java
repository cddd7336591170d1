/*
 * Ends the refresh and load-more states of the activity's pullDownListView and marks that no more
 * items remain.
 */
package com.melvavan.team.yiqi.activity;

class ListRefreshTask
  implements Runnable
{
	final ChatRoomActivity activity;

	ListRefreshTask(ChatRoomActivity chatroomactivity)
	{
		activity = chatroomactivity;
	}

	@Override
	public void run()
	{
		activity.pullDownListView.onRefreshComplete();
		activity.pullDownListView.onLoadMoreComplete();
		activity.pullDownListView.setHasMore(false);
	}
}
