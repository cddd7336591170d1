// Stands in for Universal Image Loader's ImageLoadingProgressListener under the obfuscated name the app uses.
package com.d.a.b.f;

import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public interface b extends ImageLoadingProgressListener {

	void a(String imageUri, View view, int current, int total);

	@Override
	default void onProgressUpdate(String imageUri, View view, int current, int total) {
		a(imageUri, view, current, total);
	}
}
