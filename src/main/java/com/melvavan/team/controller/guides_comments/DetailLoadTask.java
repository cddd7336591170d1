/*
 * Loads guide info for GuidesCommentsDetailActivity off the UI thread. Back on the UI thread it
 * refreshes the header, closes the progress display and sends message 1 to the activity's
 * commentHandler.
 */
package com.melvavan.team.controller.guides_comments;

import android.os.AsyncTask;

class DetailLoadTask extends AsyncTask<Void, Void, Void> {
    final GuidesCommentsDetailActivity activity;

    DetailLoadTask(GuidesCommentsDetailActivity this$0) {
        activity = this$0;
    }

    protected Void loadInBackground(Void... params) {
        activity.fetchGuideInfo();
        return null;
    }

    protected void onLoadFinished(Void result) {
        super.onPostExecute(result);
        activity.refreshHeader();
        activity.dismissProgress(false);
        // Sent last, so whatever handles message 1 finds the header already refreshed.
        activity.commentHandler.sendEmptyMessage(1);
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
    protected void onPostExecute(Void result) {
        onLoadFinished(result);
    }
}
