/*
 * Closes both pull-down list states and recomputes whether more pages exist.
 */
package com.melvavan.team.controller.youji;

// Completes the pull-to-refresh gesture after new data arrives.
class YoujiQueryRefresher implements Runnable {

    final YoujiQueryActivity activity;

    YoujiQueryRefresher(YoujiQueryActivity activity) { this.activity = activity; }

    @Override
    public void run() {
        activity.pullDownListView.onRefreshComplete();
        activity.pullDownListView.onLoadMoreComplete();
        // More remain while fewer items are loaded than total: 20 of 45 keeps loading enabled,
        // while 45 of 45 stops it.
        activity.pullDownListView.setHasMore(activity.dataList.size() < activity.total);
    }
}
