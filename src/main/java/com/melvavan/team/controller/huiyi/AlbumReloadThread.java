/*
 * Rebuilds both photo collections off the UI thread: it clears and reloads the time-range items,
 * then clears and reloads the full photo list.
 */
package com.melvavan.team.controller.huiyi;

// 重新加载数据的Runnable
class AlbumReloadThread extends Thread {
	final EditYjAlbumActivity activity;
	AlbumReloadThread(EditYjAlbumActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.photoItems.clear();
		activity.loadPhotosByTime(activity.startTime, activity.endTime);
		EditYjAlbumActivity.photoList.clear();
		activity.loadAllPhotos();
	}
}
