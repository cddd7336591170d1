/*
 * Starts paging when the comment list stops scrolling with its last row visible. It shows a toast
 * and stops when there is no network or when CommentApi.fragmentCommentTotal has been reached.
 * Otherwise it shows the load-more footer and starts a LoadCommentsTask, which hides the footer
 * again when it finishes.
 */
package com.melvavan.team.controller.message;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.melvavan.team.service.CommentApi;
import com.melvavan.team.util.CommonUtils;

class LoadMoreScrollListener implements AbsListView.OnScrollListener {
	final CommentDetailActivity activity;

	LoadMoreScrollListener(CommentDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, final int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// True only when the bottom-most row is on screen at the moment scrolling stops.
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				if (!CommonUtils.isNetworkConnected(activity)) {
					Toast.makeText(activity, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
					return;
				}
				// One row of the count is not treated as a comment: with a total of 15, a count of
				// 16 means everything is loaded.
				if (view.getCount() - 1 == CommentApi.fragmentCommentTotal) {
					Toast.makeText(activity, "亲,已经没有更多内容了", Toast.LENGTH_SHORT).show();
					return;
				}
				activity.loadMoreView.setVisibility(View.VISIBLE);// 加载更多
				new LoadCommentsTask(activity).execute(new String[0]);
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			// Only hides the footer; it needs a nonzero total so that an empty list at zero does
			// not match.
			if (view.getCount() - 1 == CommentApi.fragmentCommentTotal && CommentApi.fragmentCommentTotal != 0) {
				activity.loadMoreView.setVisibility(View.GONE);// 隐藏加载更多
			}
			break;
		default:
			break;
		}
	}
}
