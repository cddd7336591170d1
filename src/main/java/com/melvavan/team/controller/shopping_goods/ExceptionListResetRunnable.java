/*
 * Ends both the pull-to-refresh and load-more states of the exception order list and turns off
 * further paging, as one step that can be posted to the UI thread.
 */
package com.melvavan.team.controller.shopping_goods;

class ExceptionListResetRunnable implements Runnable {

    final ShoppingExceptionOrderListActivity activity;

    ExceptionListResetRunnable(ShoppingExceptionOrderListActivity shoppingexceptionorderlistactivity) {
        activity = shoppingexceptionorderlistactivity;
    }

    public void run() {
        activity.pullDownListView.onRefreshComplete();
        activity.pullDownListView.onLoadMoreComplete();
        activity.pullDownListView.setHasMore(false);
    }
}
