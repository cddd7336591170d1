/*
 * Loads comments for CommentYoujiActivity on a background thread, then updates its list on the UI
 * thread. onPreExecute raises the activity's loading flag and onLoaded lowers it, so the activity
 * can tell when a load is running. The first run, while hasMore is true, creates a
 * CommentItemAdapter over the activity's comments, attaches it and the scroll listener, and hides
 * the progress layout in favour of the footer.
 */
package com.melvavan.team.controller.comment;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import com.melvavan.team.adapter.CommentItemAdapter;

class CommentYoujiLoadTask extends AsyncTask<Void, Void, Void> {

    final CommentYoujiActivity activity;

    CommentYoujiLoadTask(CommentYoujiActivity activity1) {
        super();
        activity = activity1;
    }

    protected Void loadInBackground(Void avoid[]) {
        activity.loadComments();
        return null;
    }

    protected void onLoaded(Void void1) {
        // The base onPostExecute is invoked here because the onPostExecute override only forwards
        // to this method.
        super.onPostExecute(void1);
        if (activity.hasMore) {
            activity.adapter = new CommentItemAdapter((Activity) activity.context, activity.comments);
            activity.commentList.setAdapter(activity.adapter);
            activity.hasMore = false;
            activity.commentList.setOnScrollListener(activity);
            activity.progressLayout.setVisibility(View.GONE);
            activity.footerView.setVisibility(View.VISIBLE);
        }
        // This runs on every load, including the first, so rows added by loadComments are redrawn.
        activity.adapter.notifyDataSetChanged();
        activity.loading = false;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadInBackground(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        onLoaded(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.loading = true;
    }
}
