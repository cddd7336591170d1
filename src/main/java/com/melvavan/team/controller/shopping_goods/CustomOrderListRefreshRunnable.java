/*
 * Ends the custom order list's pull-down refresh and load-more states, and always disables
 * load-more, because each reply delivers the whole list.
 */
package com.melvavan.team.controller.shopping_goods;

class CustomOrderListRefreshRunnable implements Runnable
{
    final ShoppingAllCustomOrderListActivity activity;

    CustomOrderListRefreshRunnable(ShoppingAllCustomOrderListActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {   
        activity.pullDownView.onRefreshComplete();
        activity.pullDownView.onLoadMoreComplete();
        activity.pullDownView.setHasMore(false);
    }
}
