/*
 * Shows a FromTravelHolder's progress bar when the cover starts loading and hides it when loading
 * completes, keeping the cover visible in both cases. Failed or cancelled loads change nothing, so
 * the bar stays as onLoadingStarted left it.
 */
package com.melvavan.team.yiqi.chat;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class FromTravelLoadListener implements ImageLoadingListener {

	final FromTravelHolder holder;

	FromTravelLoadListener(FromTravelHolder holder) {

		this.holder = holder;
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		holder.progressBar.setVisibility(View.VISIBLE);
		holder.coverImageView.setVisibility(View.VISIBLE);
	}
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		holder.progressBar.setVisibility(View.GONE);
		holder.coverImageView.setVisibility(View.VISIBLE);
	}

}
