/*
 * Worker-thread step of image loading: fetch the bitmap by URL, store it in the memory cache, then
 * hand it to the UI thread for display.
 */
package com.melvavan.team.util;

import android.app.Activity;
import android.graphics.Bitmap;

//Download bitmap,caches the bitmap,display the bitmap in the UI thread 
class ImageLoadRunnable implements Runnable {
	final ImageLoader2 loader;  
	ImageRequest task;

	ImageLoadRunnable(ImageLoader2 loader,ImageRequest task) {
		this.loader = loader;  
		this.task = task;
	}

	@Override
	public void run() {
		if (loader.isViewReused(task))
			return;
		Bitmap bmp = loader.loadBitmap(task.url);
		loader.memoryCache.put(task.url, bmp);
		// Checked again after the slow load, since the view may have been rebound while it ran.
		if (loader.isViewReused(task))
			return;
		BitmapDisplayRunnable bd = new BitmapDisplayRunnable(loader, bmp, task);
		// The view's context must be an Activity, or this cast throws.
		Activity a = (Activity) task.view.getContext();
		a.runOnUiThread(bd);
	}
}
