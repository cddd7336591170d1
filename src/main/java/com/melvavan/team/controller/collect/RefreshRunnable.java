/*
 * Posted by CollectActivity.refreshLater; it ends the pull-down list's refresh and load-more
 * states and allows further loading only while fewer rows are shown than total.
 */
package com.melvavan.team.controller.collect;

class RefreshRunnable implements Runnable {
    final CollectActivity activity;

    RefreshRunnable( CollectActivity activitysearchactivity) {
        activity = activitysearchactivity;
    }

    @Override
    public void run() {
        activity.pullDownListView.onRefreshComplete();
        activity.pullDownListView.onLoadMoreComplete();
        activity.pullDownListView.setHasMore(activity.adapter.getCount() < activity.total);
    }
}
