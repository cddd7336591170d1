/*
 * Shows and hides one page's progress bar around an image load: it resets the bar to 0 and shows
 * it at start, and hides it on success or failure. ScreenshotProgressListener sets the percentages
 * in between on the same bar.
 */
package com.melvavan.team.controller.more;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class ScreenshotLoadListener extends SimpleImageLoadingListener {
	final ScreenshotPagerAdapter owner;
	private final ProgressBar progressBar;

	ScreenshotLoadListener(ScreenshotPagerAdapter owner, ProgressBar progressBar) {
		this.owner = owner;
		this.progressBar = progressBar;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		// Starts from 0 so the first progress update rises from empty.
		progressBar.setProgress(0);
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Failure hides the bar too, so it does not stay on screen over a page that will never load.
	 */
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		progressBar.setVisibility(View.GONE);
	}
}
