/*
 * Runs the activity's time-range photo load on a separate thread, using its current start and end
 * times.
 */
package com.melvavan.team.controller.huiyi;

class AlbumLoadThread extends Thread {
	final EditYjAlbumActivity activity;
	AlbumLoadThread(EditYjAlbumActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.loadPhotosByTime(activity.startTime, activity.endTime);
	}
}
