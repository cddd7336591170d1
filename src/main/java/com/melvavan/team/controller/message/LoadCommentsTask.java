/*
 * Fetches the next page of comments for the activity's travel and fragment IDs in the background
 * and appends it to commentList. The activity's progress dialog is shown before the request;
 * afterwards the load-more footer is hidden, the adapter is refreshed and the dialog is cancelled.
 */
package com.melvavan.team.controller.message;

import android.os.AsyncTask;
import android.view.View;

import com.melvavan.team.service.CommentApi;

import java.util.ArrayList;

/**
 * 异步加载页面评论内容
 */
class LoadCommentsTask extends AsyncTask {

	final CommentDetailActivity activity;

	LoadCommentsTask(CommentDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.progressDialog.show();
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The String parameters are not used; all request values come from the activity.
		return this.fetchComments((String[]) params);
	}

	@Override
	protected void onCancelled() {
	}

	@Override
	protected void onPostExecute(Object result) {
		this.showComments((ArrayList) result);
	}

	@Override
	protected void onProgressUpdate(Object... progress) {
		this.reportProgress((Integer[]) progress);
	}

	protected ArrayList fetchComments(String... params) {
		// Runs on the background thread. The index advances only once the requested page
		// comes back with comments.
		ArrayList comments = CommentApi.getFragmentComments(activity.travelsId, activity.fragmentId, activity.getPageIndex() + 1, activity.pageSize);
		if (comments != null && !comments.isEmpty()) {
			activity.setPageIndex(activity.getPageIndex() + 1);
		}
		return comments;
	}

	protected void showComments(ArrayList result) {
		try {
			activity.loadMoreView.setVisibility(View.GONE);// 加载更多完成,关闭加载更多提示
			// A null result makes addAll throw. The footer is already hidden by then, but the
			// dialog stays shown because the cancel below is skipped.
			activity.commentList.addAll(result);
			activity.adapter.notifyDataSetChanged();
			activity.progressDialog.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void reportProgress(Integer... progress) {
	}
}
