/*
 * Closes the pull-down list's refresh and load-more states and turns off further load-more;
 * scheduleRefreshDone runs it after a delay.
 */
package com.melvavan.team.controller.shopping_goods;

class RefreshDoneRunnable implements Runnable{
	
	final ExceptionOrderFragment fragment;
	
    RefreshDoneRunnable( final ExceptionOrderFragment fragment) {
    	this.fragment = fragment;
    }
    
    @Override
    public void run() {
        fragment.listView.onRefreshComplete();
        fragment.listView.onLoadMoreComplete();
    	fragment.listView.setHasMore(false);
    }
}
