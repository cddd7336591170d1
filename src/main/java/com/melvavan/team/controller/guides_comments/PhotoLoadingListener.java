/*
 * Shows a page's spinner, reset to 0, when the image loader starts fetching, and hides it on
 * success or failure. The spinner was passed in by the pager adapter for one page. A cancelled
 * load is not overridden, so it keeps SimpleImageLoadingListener's empty behaviour.
 */
package com.melvavan.team.controller.guides_comments;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class PhotoLoadingListener extends SimpleImageLoadingListener {
	final GuidePhotoPagerAdapter adapter;
	private final ProgressBar progressBar;

	PhotoLoadingListener(GuidePhotoPagerAdapter adapter, ProgressBar progressBar){
		super();
		this.adapter = adapter;

		this.progressBar = progressBar;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		// Resets the bar so a reused spinner starts from empty before progress updates arrive.
		progressBar.setProgress(0);
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failReason) {
		progressBar.setVisibility(View.GONE);
	}
}
