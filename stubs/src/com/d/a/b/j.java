// Stands in for Universal Image Loader's ImageLoaderConfiguration.Builder under the obfuscated name the app uses.
package com.d.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class j extends ImageLoaderConfiguration.Builder {

	public j(Context context) {
		super(context);
	}

	public j a(int threadPoolSize) {
		threadPoolSize(threadPoolSize);
		return this;
	}

	public j a() {
		denyCacheImageMultipleSizesInMemory();
		return this;
	}

	public j a(FileNameGenerator generator) {
		diskCacheFileNameGenerator(generator);
		return this;
	}

	public j a(QueueProcessingType type) {
		tasksProcessingOrder(type);
		return this;
	}

	public j b(int memoryCacheSize) {
		memoryCacheSize(memoryCacheSize);
		return this;
	}

	public j a(DiskCache diskCache) {
		diskCache(diskCache);
		return this;
	}

	public h b() {
		return new h(build());
	}
}
