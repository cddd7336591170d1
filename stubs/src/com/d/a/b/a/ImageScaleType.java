// Stands in for Universal Image Loader's ImageScaleType under the half-renamed name the app uses (= e).
package com.d.a.b.a;

public final class ImageScaleType {
	public static final com.nostra13.universalimageloader.core.assist.ImageScaleType EXACTLY = e.EXACTLY;
}
