// Stands in for Universal Image Loader's DisplayImageOptions and its Builder under the half-renamed name the app uses (= d_2, f_2).
package com.d.a.b;

public class DisplayImageOptions extends d_2 {

	DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions options) {
		super(options);
	}

	public static class Builder extends f_2 {
	}
}
