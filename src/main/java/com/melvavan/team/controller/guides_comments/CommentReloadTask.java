/*
 * Fetches the last comment on a worker thread, then on the UI thread closes the progress display
 * and starts loadGuideInfo.
 */
package com.melvavan.team.controller.guides_comments;

import android.os.AsyncTask;

class CommentReloadTask extends AsyncTask<Void, Void, Void> {
    final GuidesCommentoryActivity activity;

    CommentReloadTask(GuidesCommentoryActivity this$0) {
        activity = this$0;
    }

    protected Void reloadInBackground(Void... params) {
        activity.fetchLastComment();
        return null;
    }

    protected void onReloadDone(Void d) {
        super.onPostExecute(d);
        activity.dismissProgress(false);
        // Guide info loading starts only here, after the last-comment fetch has returned, rather
        // than alongside it.
        activity.loadGuideInfo();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        return reloadInBackground(params);
    }

    @Override
    protected void onPostExecute(Void d) {
        onReloadDone(d);
    }
}
