// Stands in for Universal Image Loader's SimpleImageLoadingListener under the obfuscated name the app uses.
package com.d.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

public class c implements a_2 {

	public void a(String imageUri, View view) {
	}

	public void a(String imageUri, View view, Bitmap loadedImage) {
	}

	public void a(String imageUri, View view, com.d.a.b.a.b failReason) {
	}

	public void b(String imageUri, View view) {
	}
}
