// Stands in for Universal Image Loader's ImageLoaderConfiguration under the obfuscated name the app uses.
package com.d.a.b;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class h {
	final ImageLoaderConfiguration configuration;

	h(ImageLoaderConfiguration configuration) {
		this.configuration = configuration;
	}
}
