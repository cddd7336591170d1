/*
 * AsyncTask that slides the RefreshableView header up in 20 px steps until it reaches
 * headerHiddenMargin. onPostExecute then applies the final margin and marks refreshing as
 * finished. The intermediate margins go through publishProgress, so every change to the layout
 * params happens on the UI thread.
 */
package com.melvavan.team.defineView;

import android.os.AsyncTask;

/**
 * 释放时，收起下拉头部的任务
 */
class ResetHeaderTask extends AsyncTask<Void, Integer, Integer> {
	final RefreshableView refreshView;
	
	ResetHeaderTask(RefreshableView refreshView) {
		this.refreshView = refreshView;
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		updateHeaderMargin(values); 
	}
	
	protected void updateHeaderMargin(Integer... values) {
		refreshView.headerParams.topMargin = values[0];
		refreshView.header.setLayoutParams(refreshView.headerParams);  
	}
	
	@Override
	protected Integer doInBackground(Void... params) {
		return scrollHeaderUp(params);
	}
	
	protected Integer scrollHeaderUp(Void... params) {
		// -120 is used only as the starting margin when headerParams is not yet set.
		int topMargin = -120;
		try {
			if (refreshView.headerParams != null)
				topMargin = refreshView.headerParams.topMargin;
		
			while (true) {
				topMargin = topMargin + (-20);
				// Starting from 0 with a hidden margin of -120, it publishes -20 through -100,
				// then clamps to -120 and stops; the clamped value is returned rather than
				// published.
				if (topMargin <= refreshView.headerHiddenMargin) {
					topMargin = refreshView.headerHiddenMargin;
					break;
				}
				publishProgress(topMargin);
				refreshView.pauseFor(10);
			}
		}
		catch (Exception ex) {
			// On an exception, the margin reached so far is returned and still applied in
			// onPostExecute.
			ex.printStackTrace();
		}
		return topMargin;
	}
	
	protected void finishHeaderScroll(Integer topMargin) {
		try {
			refreshView.headerParams.topMargin = topMargin;
			refreshView.header.setLayoutParams(refreshView.headerParams);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		// The finished state is set even when applying the margin failed.
		refreshView.state = RefreshableView.STATUS_REFRESH_FINISHED;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		finishHeaderScroll(result);
	}
}
