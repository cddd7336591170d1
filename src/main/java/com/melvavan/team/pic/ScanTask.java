package com.melvavan.team.pic;

import android.os.AsyncTask;
import android.provider.MediaStore;

/**
 * Imports new photos from the media store into the library. Once the first scan is done, changes
 * to the media store start the next one.
 */
class ScanTask extends AsyncTask<Object, Object, Object> {
	final LocalPicService service;

	ScanTask(LocalPicService service) {
		super();
		this.service = service;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// 正在扫描时不重复扫描
		if (!service.scanning) {
			service.scanning = true;
			try {
				service.syncPhotoLibrary();
			} finally {
				service.scanning = false;
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (service.mediaObserver == null) {
			service.mediaObserver = new MediaChangeObserver(service);
			service.getContentResolver().registerContentObserver(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, service.mediaObserver);
		}
	}
}
