/*
 * Ends the fragment list's refresh and load-more states and turns load-more off every time,
 * whatever the row count.
 */
package com.melvavan.team.controller.shopping_goods;

class ListRefreshRunnable implements Runnable {
    final GoodsOrderListFragment holder;

    ListRefreshRunnable(GoodsOrderListFragment holder)
    {
        this.holder = holder;
    }

    public void run()
    {
        holder.listView.onRefreshComplete();
        holder.listView.onLoadMoreComplete();
        holder.listView.setHasMore(false);
    }
}
