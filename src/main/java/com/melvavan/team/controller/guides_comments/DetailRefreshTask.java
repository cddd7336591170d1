/*
 * Fetches a page of comments on a worker thread, then on the UI thread shows the comment list and
 * closes the progress display.
 */
package com.melvavan.team.controller.guides_comments;

import android.os.AsyncTask;

class DetailRefreshTask extends AsyncTask<Void, Void, Void> {
    final GuidesCommentsDetailActivity activity;

    DetailRefreshTask(GuidesCommentsDetailActivity this$0) {
        activity = this$0;
    }

    protected Void refreshInBackground(Void... params) {
        activity.fetchCommentPage();
        return null;
    }

    protected void onRefreshFinished(Void result) {
        super.onPostExecute(result);
        // The list is shown before the progress display is dismissed, and only after the fetch has
        // finished.
        activity.showCommentList();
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
    protected void onPostExecute(Void result) {
        onRefreshFinished(result);
    }
}
