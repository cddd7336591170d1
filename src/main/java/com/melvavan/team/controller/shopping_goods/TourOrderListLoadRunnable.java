package com.melvavan.team.controller.shopping_goods;

class TourOrderListLoadRunnable implements Runnable
{
    final ShoppingAllTourOrderListActivity activity;

    TourOrderListLoadRunnable(ShoppingAllTourOrderListActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Forces a full reload. Clearing loading and setting requestFailed makes the callback
     * replace the rows rather than append.
     */
    public void run()
    {
        activity.loading = false;
        activity.requestFailed = true;
        activity.loadOrders();
    }
}
