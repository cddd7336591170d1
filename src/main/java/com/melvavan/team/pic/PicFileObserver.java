package com.melvavan.team.pic;

import android.os.FileObserver;

import com.melvavan.team.util.DirectoryWatcher;

/**
 * Watches a photo directory: a removed file leaves the library, a new one starts a scan.
 */
class PicFileObserver extends DirectoryWatcher {
	final LocalPicService service;

	PicFileObserver(LocalPicService service, String path) {
		super(path, FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO | FileObserver.DELETE | FileObserver.MOVED_FROM);
		this.service = service;
	}

	@Override
	public void onEvent(int event, String path) {
		if ((event & (FileObserver.DELETE | FileObserver.MOVED_FROM)) != 0)
			service.removePhotoByPath(path);
		else
			service.handler.sendEmptyMessage(1);
	}
}
