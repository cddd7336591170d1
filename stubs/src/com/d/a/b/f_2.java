// Stands in for Universal Image Loader's DisplayImageOptions.Builder under the obfuscated name the app uses.
package com.d.a.b;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

public class f_2 {
	private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder =
			new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

	public f_2 a(int imageRes) {
		builder.showImageOnLoading(imageRes);
		return this;
	}

	public f_2 b(int imageRes) {
		builder.showImageForEmptyUri(imageRes);
		return this;
	}

	public f_2 c(int imageRes) {
		builder.showImageOnFail(imageRes);
		return this;
	}

	public f_2 a(boolean cacheInMemory) {
		builder.cacheInMemory(cacheInMemory);
		return this;
	}

	public f_2 b(boolean cacheOnDisk) {
		builder.cacheOnDisk(cacheOnDisk);
		return this;
	}

	public f_2 c(boolean considerExifParams) {
		builder.considerExifParams(considerExifParams);
		return this;
	}

	public f_2 a(ImageScaleType scaleType) {
		builder.imageScaleType(scaleType);
		return this;
	}

	public f_2 imageScaleType(ImageScaleType scaleType) {
		return a(scaleType);
	}

	public f_2 a(Bitmap.Config config) {
		builder.bitmapConfig(config);
		return this;
	}

	public f_2 bitmapConfig(Bitmap.Config config) {
		return a(config);
	}

	public f_2 a(BitmapDisplayer displayer) {
		builder.displayer(displayer);
		return this;
	}

	public DisplayImageOptions a() {
		return new DisplayImageOptions(builder.build());
	}

	public DisplayImageOptions build() {
		return a();
	}
}
