/*
 * Builds one file observer per directory in the tree under a root, each given this watcher and the
 * event mask; startWatching and stopWatching switch the whole set together.
 */
package com.melvavan.team.util;

import android.os.FileObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;

/**
 * Watches a directory and every directory below it. Events arrive in onEvent with the file's full
 * path; directories created later are not added.
 */
public abstract class DirectoryWatcher {
	private final String path;
	private final int mask;
	/**
	 * Null while stopped; startWatching fills it and returns early when it is already set, so
	 * repeated starts add no duplicate observers.
	 */
	private ArrayList<FileObserver> observers = null;

	public DirectoryWatcher(String path, int mask) {
		this.path = path;
		this.mask = mask;
	}

	public String getPath() {
		return path;
	}

	public void startWatching() {
		if (observers != null)
			return;
		observers = new ArrayList<FileObserver>();
		Stack<String> dirs = new Stack<String>();
		dirs.push(path);
		while (!dirs.isEmpty()) {
			String dir = dirs.pop();
			observers.add(new FileEventObserver(this, dir, mask));
			File[] children = new File(dir).listFiles();
			// listFiles returns null for unreadable paths, which keep their own observer but add
			// no children.
			if (children == null)
				continue;
			for (File child : children) {
				// 跳过隐藏目录（如.thumbnails）
				if (child.isDirectory() && !child.getName().startsWith("."))
					dirs.push(child.getPath());
			}
		}
		for (FileObserver observer : observers)
			observer.startWatching();
	}

	public void stopWatching() {
		if (observers == null)
			return;
		for (FileObserver observer : observers)
			observer.stopWatching();
		// Clearing the list lets a later start rebuild it, picking up directories created since.
		observers = null;
	}

	public abstract void onEvent(int event, String path);
}
