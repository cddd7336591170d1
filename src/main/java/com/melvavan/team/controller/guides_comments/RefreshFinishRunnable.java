/*
 * Ends both pull states of the comment list and turns load-more on only while fewer comments are
 * loaded than the total. For example, 20 loaded out of 35 leaves it on.
 */
package com.melvavan.team.controller.guides_comments;

class RefreshFinishRunnable implements Runnable {
	final GuideCommentFragment fragment;
	
	RefreshFinishRunnable(GuideCommentFragment fragment) {
		this.fragment = fragment;
	}
	
	public void run() {
		fragment.pullDownListView.onRefreshComplete();
		fragment.pullDownListView.onLoadMoreComplete();
		fragment.pullDownListView.setHasMore(fragment.adapter.getCount() < fragment.totalCount);
	}
}
