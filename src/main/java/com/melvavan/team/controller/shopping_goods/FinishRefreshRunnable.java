/*
 * Ends the pull-down list's refresh and load-more states once
 * TourguidePayOrderFragment.finishRefresh posts it with a 100 ms delay, and clears its has-more
 * flag.
 */
package com.melvavan.team.controller.shopping_goods;

/**
 * Runnable to stop refresh after delay.
 */
class FinishRefreshRunnable implements Runnable {
    final TourguidePayOrderFragment fragment;

    FinishRefreshRunnable(TourguidePayOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.pullDownList.onRefreshComplete();
        fragment.pullDownList.onLoadMoreComplete();
        fragment.pullDownList.setHasMore(false);
    }
}
