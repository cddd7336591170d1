/*
 * Ends both the pull-to-refresh and load-more states of the list, then allows further loading only
 * while fewer orders are held than totalCount, e.g. 20 of 45.
 */
package com.melvavan.team.controller.guidetab;

class OrderListRefreshRunnable implements Runnable {
    final CustomOrderListActivity activity;

    OrderListRefreshRunnable(CustomOrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.pullDownListView.onRefreshComplete();
        activity.pullDownListView.onLoadMoreComplete();
        boolean hasMore = this.activity.orders.size() < this.activity.totalCount;
        this.activity.pullDownListView.setHasMore(hasMore);
    }
}
