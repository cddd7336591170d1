// Stands in for Universal Image Loader's QueueProcessingType under the obfuscated name the app uses.
package com.d.a.b.a;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public final class h {
	public static final QueueProcessingType LIFO = QueueProcessingType.LIFO;
}
