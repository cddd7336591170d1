/*
 * Turns the image loader's byte counts into a 0 to 100 value on one page's spinner.
 */
package com.melvavan.team.controller.guides_comments;

import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

class PhotoProgressListener implements ImageLoadingProgressListener {
	final GuidePhotoPagerAdapter adapter;
	private final ProgressBar progressBar;

	PhotoProgressListener(GuidePhotoPagerAdapter adapter, ProgressBar progressBar) {
		this.adapter = adapter;
		this.progressBar = progressBar;
	}
	@Override
	public void onProgressUpdate(String imageUri, View view, int current,
			int total) {
		// For example, current 512 of total 2048 gives 25. A total of 0 makes the float division
		// infinite or NaN, which round to Integer.MAX_VALUE or 0.
		progressBar.setProgress(Math.round(100.0f * current / total));
	}
}
