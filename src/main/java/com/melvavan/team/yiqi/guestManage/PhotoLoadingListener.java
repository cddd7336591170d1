/*
 * Holds image-loading callbacks tied to one pager page's spinner. It works alongside
 * PhotoLoadingProgressListener, which fills in progress between the start and the end of a load.
 */
package com.melvavan.team.yiqi.guestManage;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class PhotoLoadingListener extends SimpleImageLoadingListener {
	final PhotoPagerAdapter adapter;
	private final ProgressBar progressBar;

	PhotoLoadingListener(PhotoPagerAdapter adapter, ProgressBar progressBar) {
		super();
		this.adapter = adapter;
		this.progressBar = progressBar;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		// Progress starts from zero, so the percentages set by PhotoLoadingProgressListener begin
		// from an empty bar.
		progressBar.setProgress(0);
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// The spinner is set to GONE on both success and failure, which also removes it from the
		// layout.
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		progressBar.setVisibility(View.GONE);
	}
}
