/*
 * Pairs an image URL with the view meant to show it, letting the loader detect rebinding.
 */
package com.melvavan.team.util;

import android.widget.ImageView;

//Request to download image 
class ImageRequest {
	final ImageLoader2 loader;  
	public String url;
	public ImageView view;

	public ImageRequest(ImageLoader2 loader,String u, ImageView i) {
		this.loader = loader;  
		url = u;
		view = i;
	}
}
