/*
 * Ends both the refresh and the load-more indicators of pullDownListView and turns load-more off
 * for this list.
 */
package com.melvavan.team.controller.huiyi;

class MyHomeUpdateRunnable implements Runnable {
    final MyHomeActivity activity;

    MyHomeUpdateRunnable(MyHomeActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.pullDownListView.onRefreshComplete();
        this.activity.pullDownListView.onLoadMoreComplete();
        this.activity.pullDownListView.setHasMore(false);
    }
}
