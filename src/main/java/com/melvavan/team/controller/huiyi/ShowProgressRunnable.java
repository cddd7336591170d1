/*
 * Opens the activity's save dialog; the sync thread posts it to the UI thread.
 */
package com.melvavan.team.controller.huiyi;

class ShowProgressRunnable implements Runnable {
	final PicSyncThread syncThread;

	ShowProgressRunnable(PicSyncThread syncThread) {
		this.syncThread = syncThread;
	}

	@Override
	public void run() {
		syncThread.activity.showSaveDialog();
	}
}
