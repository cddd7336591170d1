/*
 * Toggles a FromPicHolder's progress bar around an image load: it is shown when loading starts and
 * hidden when loading completes, and the image view is made visible both times. Failed or
 * cancelled loads change nothing, so the bar stays as onLoadingStarted left it.
 */
package com.melvavan.team.yiqi.chat;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class FromPicLoadListener implements ImageLoadingListener {

	final FromPicHolder holder;

	FromPicLoadListener(FromPicHolder holder) {

		this.holder = holder;
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		holder.progressBar.setVisibility(View.VISIBLE);
		holder.imageView.setVisibility(View.VISIBLE);

	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		holder.progressBar.setVisibility(View.GONE);
		holder.imageView.setVisibility(View.VISIBLE);
		
	}

}
