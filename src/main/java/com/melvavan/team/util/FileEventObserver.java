/*
 * Watches one directory and forwards each event to the owning watcher. The directory path and the
 * event's relative name are joined with '/'.
 */
package com.melvavan.team.util;

import android.os.FileObserver;

class FileEventObserver extends FileObserver {

	String path = null;
	final DirectoryWatcher owner;

	public FileEventObserver(DirectoryWatcher observer, String path, int mask) {
		super(path, mask);
		this.owner = observer;
		this.path = path;
	}

	@Override
	public void onEvent(int event, String relativePath) {
		String absolutePath = path + "/" + relativePath;
		owner.onEvent(event, absolutePath);
	}
}
