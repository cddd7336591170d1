/*
 * Ends the comment list's pull-down refresh and load-more states, then enables load-more only when
 * fewer comments are shown than the server total.
 */
package com.melvavan.team.controller.shopping_goods;

class CommentListRefreshRunnable implements Runnable
{
    final ShoppCommentListActivity activity;

    CommentListRefreshRunnable(ShoppCommentListActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        activity.pullDownView.onRefreshComplete();
        activity.pullDownView.onLoadMoreComplete();
        // For example, 20 rows shown with totalCount 35 keeps load-more on; 35 or more rows shown
        // turns it off.
        if (activity.commentAdapter.getCount() < activity.totalCount)
        {
            activity.pullDownView.setHasMore(true);
        }
        else
        {
            activity.pullDownView.setHasMore(false);
        }
    }
}
