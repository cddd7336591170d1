/*
 * AsyncTask that slides the RefreshableView header down to margin 0 in 20 px steps on a background
 * thread and applies each step on the UI thread. It then enters the refreshing state and calls the
 * refresh listener.
 */
package com.melvavan.team.defineView;

import android.os.AsyncTask;

class ReleaseRefreshTask extends AsyncTask<Void, Integer, Void> {
	final RefreshableView refreshView;
	
	ReleaseRefreshTask(RefreshableView refreshView) {
		this.refreshView = refreshView;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		return scrollHeaderToRefresh(params);
	}
	
	@Override
	protected void onProgressUpdate(Integer... topMargin) {
		updateRefreshHeader(topMargin);
	}
	
	protected void updateRefreshHeader(Integer... topMargin) {
		// changeHeaderViewByState redraws only when state differs from lastState, so in practice
		// only the final step changes the header text.
		refreshView.changeHeaderViewByState();
		refreshView.headerParams.topMargin = topMargin[0];
		refreshView.header.setLayoutParams(refreshView.headerParams);
	}
	
	protected Void scrollHeaderToRefresh(Void... params) {
		// 将下拉头部回滚到topMargin为0的位置，然后进入刷新状态
		int topMargin = refreshView.headerParams.topMargin;
		while (true) {
			// Starting at 50, it publishes 30 and 10, then clamps to 0 and leaves the loop.
			topMargin = topMargin + (-20);
			if (topMargin <= 0) {
				topMargin = 0;
				break;
			}
			publishProgress(topMargin);
			refreshView.pauseFor(10);
		}
		// State is set before the final publish, so that update redraws the header with the
		// refreshing text.
		refreshView.state = RefreshableView.STATUS_REFRESHING;
		publishProgress(0);
		
	    if (refreshView.refreshListener != null) {
		// onRefresh runs on the task's background thread.
		refreshView.refreshListener.onRefresh();
	    }
	    return null;
	}
}
