/*
 * Shows the given progress bar while the image loader fetches a guide image: the bar is reset to
 * zero and shown when loading starts, and hidden once loading completes or fails. Its value in
 * between is set by GuideImageProgressListener.
 */
package com.melvavan.team.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 类描述: 图片加载时控制progress
 */
class GuideImageLoadListener extends SimpleImageLoadingListener {

	private final ProgressBar progressBar;

	GuideImageLoadListener(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		progressBar.setProgress(0);
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		progressBar.setVisibility(View.GONE);
	}
}
