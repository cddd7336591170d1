/*
 * Ends refresh and load-more on pullDownListView and leaves load-more on only while fewer travels
 * are held than totalCount: 20 of 35 keeps it on, and 35 of 35 turns it off.
 */
package com.melvavan.team.controller.huiyi;

class MyTravelsUpdateRunnable implements Runnable {
    final MyTravelsActivity activity;

    MyTravelsUpdateRunnable(MyTravelsActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.pullDownListView.onRefreshComplete();
        this.activity.pullDownListView.onLoadMoreComplete();
        this.activity.pullDownListView.setHasMore(this.activity.travelsList.size() < this.activity.totalCount);
    }
}
