/*
 * Posts the comment through activity.postComment on AsyncTask's worker thread, then on the UI
 * thread calls dismissProgress(false). doInBackground and onPostExecute delegate to
 * refreshInBackground and onRefreshDone.
 */
package com.melvavan.team.controller.guides_comments;

import android.os.AsyncTask;

class CommentRefreshTask extends AsyncTask<Void, Void, Void> {
    final GuidesCommentoryActivity activity;

    CommentRefreshTask(GuidesCommentoryActivity this$0) {
        activity = this$0;
    }

    protected Void refreshInBackground(Void... params) {
        activity.postComment();
        return null;
    }

    protected void onRefreshDone(Void d) {
        super.onPostExecute(d);
        activity.dismissProgress(false);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        return refreshInBackground(params);
    }

    @Override
    protected void onPostExecute(Void d) {
        onRefreshDone(d);
    }
}
