// Stands in for Universal Image Loader's file-count-limited disc cache under the obfuscated name the app uses.
package com.d.a.a.a.a;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

public class a_2 implements DiskCache {
	private final LruDiskCache cache;

	public a_2(File cacheDir, int maxFileCount) {
		try {
			cache = new LruDiskCache(cacheDir, null, new Md5FileNameGenerator(), 0, maxFileCount);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public File getDirectory() {
		return cache.getDirectory();
	}

	public File get(String imageUri) {
		return cache.get(imageUri);
	}

	public boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException {
		return cache.save(imageUri, imageStream, listener);
	}

	public boolean save(String imageUri, Bitmap bitmap) throws IOException {
		return cache.save(imageUri, bitmap);
	}

	public boolean remove(String imageUri) {
		return cache.remove(imageUri);
	}

	public void close() {
		cache.close();
	}

	public void clear() {
		cache.clear();
	}
}
