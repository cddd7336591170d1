// Stands in for Universal Image Loader's DisplayImageOptions under the obfuscated name the app uses.
package com.d.a.b;

public class d_2 {
	final com.nostra13.universalimageloader.core.DisplayImageOptions options;

	d_2(com.nostra13.universalimageloader.core.DisplayImageOptions options) {
		this.options = options;
	}
}
