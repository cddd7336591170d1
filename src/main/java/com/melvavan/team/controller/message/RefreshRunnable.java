/*
 * Stops the pull-down list's refresh and load-more spinners. It then allows load-more only while
 * fewer comments are loaded than the total, for example 20 of 45.
 */
package com.melvavan.team.controller.message;

class RefreshRunnable implements Runnable{

    final CommentListFragment owner;

    RefreshRunnable(CommentListFragment commentlistfragment)
    {
        super();
        owner = commentlistfragment;
    }

    @Override
    public void run(){
        owner.pullDownListView.onRefreshComplete();
        owner.pullDownListView.onLoadMoreComplete();
        owner.pullDownListView.setHasMore(owner.comments.size() < owner.totalCount);
    }

}
