package com.melvavan.team.yiqi.chat;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Shows the progress bar while the sent image loads and the image once it arrives or fails. The
 * empty callback leaves the progress bar showing.
 */
class SentImageLoadListener implements ImageLoadingListener {
	final SentImageHolder holder;

	SentImageLoadListener(SentImageHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		this.holder.imageView.setVisibility(View.GONE);
		this.holder.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failReason) {
		this.holder.progressBar.setVisibility(View.GONE);
		this.holder.imageView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		this.holder.progressBar.setVisibility(View.GONE);
		this.holder.imageView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
