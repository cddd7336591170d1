/*
 * Runs on the UI thread to put a loaded bitmap into its request's view, unless that view has since
 * been bound to another URL.
 */
package com.melvavan.team.util;

import android.graphics.Bitmap;

import com.melvavan.team.R;

//Display bitmap in the UI thread 
class BitmapDisplayRunnable implements Runnable {
	final ImageLoader2 loader;  
	Bitmap bitmap;
	ImageRequest task;

	public BitmapDisplayRunnable(ImageLoader2 loader,Bitmap b, ImageRequest p) {
		this.loader = loader;  
		bitmap = b;
		task = p;
	}

	@Override
	public void run() {
		if (loader.isViewReused(task))
			return;
		// A null bitmap, from a failed download or decode, shows the placeholder drawable instead.
		if (bitmap != null)
			task.view.setImageBitmap(bitmap);
		else
			task.view.setImageResource(R.drawable.tuanyou_logo);
	}
}
