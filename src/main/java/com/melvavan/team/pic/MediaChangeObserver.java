/*
 * Turns any change in the media store's images into message 1 on the service's handler, which
 * starts a scan.
 */
package com.melvavan.team.pic;

import android.database.ContentObserver;

/**
 * 媒体库图片有变化时重新扫描
 */
class MediaChangeObserver extends ContentObserver {
	final LocalPicService service;

	MediaChangeObserver(LocalPicService service) {
		super(service.handler);
		this.service = service;
	}

	@Override
	public void onChange(boolean selfChange) {
		service.handler.sendEmptyMessage(1);
	}
}
