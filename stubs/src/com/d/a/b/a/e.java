// Stands in for Universal Image Loader's ImageScaleType under the obfuscated name the app uses.
package com.d.a.b.a;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public final class e {
	public static final ImageScaleType EXACTLY = ImageScaleType.EXACTLY;
}
