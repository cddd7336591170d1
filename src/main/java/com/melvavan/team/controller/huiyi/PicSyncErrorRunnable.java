/*
 * Error path of the photo sync: it restores the count title from the photo list, which the sync
 * left unchanged, and closes the save dialog.
 */
package com.melvavan.team.controller.huiyi;

// 添加图片出错后更新界面的Runnable
class PicSyncErrorRunnable implements Runnable {
	final PicSyncThread syncThread;
	PicSyncErrorRunnable(PicSyncThread syncThread) {
		this.syncThread = syncThread;
	}

	@Override
	public void run() {
		syncThread.activity.titleText.setText(new StringBuilder(String
				.valueOf(EditYjPicActivity.photoList.size()))
				.append("张图片").toString());
		syncThread.activity.dismissSaveDialog();
	}
}
