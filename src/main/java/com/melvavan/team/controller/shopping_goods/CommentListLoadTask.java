/*
 * Loads comments for ShoppCommentListActivity off the UI thread: doInBackground runs
 * requestComments. onPostExecute then runs on the UI thread and updates counts, schedules the
 * pull-down refresh end and hides progress. The work is split this way so the request never blocks
 * the UI, and the view updates happen only after it returns.
 */
package com.melvavan.team.controller.shopping_goods;

import android.os.AsyncTask;

class CommentListLoadTask extends AsyncTask<Void, Void, Void>
{
    final ShoppCommentListActivity activity;

    CommentListLoadTask(ShoppCommentListActivity activity)
    {
        super();
        this.activity = activity;
    }

    protected Void loadCommentList(Void... params)
    {
        activity.requestComments();
        return null;
    }

    protected void finishLoadCommentList(Void result)
    {
        // Calls AsyncTask's own onPostExecute directly, not this class's override, so
        // finishLoadCommentList cannot call itself again.
        super.onPostExecute(result);
        // The counts are updated before scheduleRefresh, so the refresh step can read the counts
        // from this load.
        activity.updateCounts();
        activity.scheduleRefresh();
        activity.hideProgress(false);
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        return loadCommentList(params);
    }

    @Override
    protected void onPostExecute(Void result)
    {
        finishLoadCommentList(result);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }
}
