/*
 * Ends both the pull-to-refresh and the load-more indicators on the activity's list, and sets from
 * activity.hasMore whether more pages can be loaded.
 */
package com.melvavan.team.yiqi.activity;

class ListRefreshRunnable implements Runnable {
    final FriendAddSearchActivity activity;

    ListRefreshRunnable(FriendAddSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.pullDownListView.onRefreshComplete();
        activity.pullDownListView.onLoadMoreComplete();
        activity.pullDownListView.setHasMore(activity.hasMore);
    }
}
