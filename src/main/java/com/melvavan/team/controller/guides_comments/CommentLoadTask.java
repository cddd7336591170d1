/*
 * Runs activity.fetchGuideInfo on AsyncTask's worker thread, then on the UI thread closes the
 * progress display with dismissProgress(false). doInBackground and onPostExecute only forward to
 * loadInBackground and onLoadDone.
 */
package com.melvavan.team.controller.guides_comments;

import android.os.AsyncTask;

class CommentLoadTask extends AsyncTask<Void, Void, Void> {
    final GuidesCommentoryActivity activity;

    CommentLoadTask(GuidesCommentoryActivity this$0) {
        activity = this$0;
    }

    protected Void loadInBackground(Void... params) {
        activity.fetchGuideInfo();
        return null;
    }

    protected void onLoadDone(Void d) {
        super.onPostExecute(d);
        activity.dismissProgress(false);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadInBackground(params);
    }

    @Override
    protected void onPostExecute(Void d) {
        onLoadDone(d);
    }
}
