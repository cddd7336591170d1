/*
 * Ends the tour order list's refresh and load-more states, and turns load-more off every time.
 */
package com.melvavan.team.controller.shopping_goods;

class TourOrderListRefreshRunnable implements Runnable
{
    final ShoppingAllTourOrderListActivity activity;

    TourOrderListRefreshRunnable(ShoppingAllTourOrderListActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        activity.pullDownListView.onRefreshComplete();
        activity.pullDownListView.onLoadMoreComplete();
        activity.pullDownListView.setHasMore(false);
    }
}
