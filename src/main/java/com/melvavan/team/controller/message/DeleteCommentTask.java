/*
 * Deletes the selected comment off the UI thread. It shows the activity's progress dialog first,
 * then sends the comment, travel and fragment IDs from commentMap to CommentApi.deleteComment.
 * Back on the UI thread, an OK status removes the comment locally, re-sorts newest first,
 * refreshes the list and scrolls to the top. Either status shows a toast and cancels the dialog.
 */
package com.melvavan.team.controller.message;

import android.os.AsyncTask;
import android.widget.Toast;

import com.melvavan.team.service.CommentApi;

import java.util.Collections;
import java.util.Map;

class DeleteCommentTask extends AsyncTask {

	final CommentDetailActivity activity;

	DeleteCommentTask(CommentDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.progressDialog.show();
	}

	@Override
	protected Object doInBackground(Object... params) {
		return this.deleteComment((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		this.handleDeleteResult((Map) result);
	}

	@Override
	protected void onProgressUpdate(Object... progress) {
		this.reportProgress((Integer[]) progress);
	}

	protected Map deleteComment(Void... params) {
		return CommentApi.deleteComment((String) activity.commentMap.get("CommentID"), (String) activity.commentMap.get("TravelsID"), (String) activity.commentMap.get("FragmentID"));
	}

	protected void handleDeleteResult(Map result) {
		try {
			// The comparison ignores case. A null result throws here, and the exception is only
			// printed, so the dialog is not cancelled.
			if ("OK".equalsIgnoreCase((String) result.get("status"))) {// 成功时移除该评论并刷新列表
				// ArrayList.remove compares with HashMap.equals, so the first map whose entries
				// equal commentMap is removed.
				activity.commentList.remove(activity.commentMap);
				Collections.sort(activity.commentList, new CommentTimeComparator(this));
				activity.adapter.notifyDataSetChanged();
				activity.listView.setSelection(0);
				Toast.makeText(activity, "评论删除成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, "评论删除失败", Toast.LENGTH_SHORT).show();
			}
			activity.progressDialog.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void reportProgress(Integer... progress) {
	}
}
