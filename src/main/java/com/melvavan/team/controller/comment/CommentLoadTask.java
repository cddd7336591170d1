/*
 * Loads comments off the UI thread through the activity's loadComments, then refreshes the comment
 * list on the UI thread. onPreExecute sets the activity's loading flag, doInBackground forwards to
 * loadInBackground, and onPostExecute forwards to onLoaded, which clears the flag. While hasMore
 * is true, onLoaded builds and attaches the adapter and scroll listener, swaps the progress layout
 * for the footer, and sets hasMore false. Later runs only notify the existing adapter.
 */
package com.melvavan.team.controller.comment;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import com.melvavan.team.adapter.CommentAdapter;

class CommentLoadTask extends AsyncTask<Void, Void, Void> {

    final CommentFragmentActivity activity;

    CommentLoadTask(CommentFragmentActivity fragmentactivity) {
        super();
        activity = fragmentactivity;
    }

    protected Void loadInBackground(Void avoid[]) {
        activity.loadComments();
        return null;
    }

    protected void onLoaded(Void void1) {
        // The base onPostExecute is called here because the onPostExecute override only forwards
        // to this method.
        super.onPostExecute(void1);
        if (activity.hasMore) {
            activity.adapter = new CommentAdapter((Activity) activity.context, activity.comments);
            activity.commentList.setAdapter(activity.adapter);
            activity.hasMore = false;
            activity.commentList.setOnScrollListener(activity);
            activity.progressLayout.setVisibility(View.GONE);
            activity.footerView.setVisibility(View.VISIBLE);
        }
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
