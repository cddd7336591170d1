// Stands in for Universal Image Loader's ImageLoadingListener under the obfuscated name the app uses.
package com.d.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public interface a_2 extends ImageLoadingListener {

	void a(String imageUri, View view);

	void a(String imageUri, View view, Bitmap loadedImage);

	void a(String imageUri, View view, com.d.a.b.a.b failReason);

	void b(String imageUri, View view);

	@Override
	default void onLoadingStarted(String imageUri, View view) {
		a(imageUri, view);
	}

	@Override
	default void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		a(imageUri, view, loadedImage);
	}

	@Override
	default void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		a(imageUri, view, new com.d.a.b.a.b(failReason));
	}

	@Override
	default void onLoadingCancelled(String imageUri, View view) {
		b(imageUri, view);
	}
}
