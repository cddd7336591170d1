// Stands in for Universal Image Loader's ImageLoader under the obfuscated name the app uses.
package com.d.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public class g_2 extends ImageLoader {
	private static g_2 instance;

	public static synchronized g_2 a() {
		if (instance == null) {
			instance = new g_2();
		}
		return instance;
	}

	public void a(h config) {
		init(config.configuration);
	}

	public void a(String uri, ImageView view) {
		displayImage(uri, view);
	}

	public void a(String uri, ImageView view, ImageLoadingListener listener) {
		displayImage(uri, view, listener);
	}

	public void a(String uri, ImageView view, d_2 options) {
		displayImage(uri, view, options.options);
	}

	public void displayImage(String uri, ImageView view, d_2 options) {
		displayImage(uri, view, options.options);
	}

	public void a(String uri, ImageView view, d_2 options, ImageLoadingListener listener) {
		displayImage(uri, view, options.options, listener);
	}

	public void a(String uri, ImageView view, d_2 options, ImageLoadingListener listener,
			ImageLoadingProgressListener progress) {
		displayImage(uri, view, options.options, listener, progress);
	}

	public void displayImage(String uri, ImageView view, d_2 options, ImageLoadingListener listener,
			ImageLoadingProgressListener progress) {
		displayImage(uri, view, options.options, listener, progress);
	}
}
