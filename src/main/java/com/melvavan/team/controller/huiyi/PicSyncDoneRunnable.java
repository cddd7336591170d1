/*
 * Applies a finished photo sync on the UI thread. The shared photo list becomes the uploaded
 * photos kept by the sync, followed by every selected picture. Then the adapter, the dirty flag,
 * the count title, the save dialog and the destination names are updated.
 */
package com.melvavan.team.controller.huiyi;

import java.util.ArrayList;

import com.melvavan.team.adapter.AlbumPicAdapter;

class PicSyncDoneRunnable implements Runnable {
	final PicSyncThread syncThread;
	private final ArrayList photos;

	PicSyncDoneRunnable(PicSyncThread syncThread, ArrayList photos) {
		this.syncThread = syncThread;
		this.photos = photos;
	}

	@Override
	public void run() {
		EditYjPicActivity.photoList.clear();
		EditYjPicActivity.photoList.addAll(photos);
		EditYjPicActivity.photoList
				.addAll(AlbumPicAdapter.selectedPics);
		syncThread.activity.photoAdapter.notifyDataSetChanged();
		syncThread.activity.dirty = true;
		syncThread.activity.titleText.setText(new StringBuilder(String
				.valueOf(EditYjPicActivity.photoList.size())).append("张图片").toString());
		syncThread.activity.dismissSaveDialog();
		syncThread.activity.rebuildDestNames();
	}
}
