/*
 * Turns the image loader's progress counts into a 0 to 100 percentage on a progress bar.
 */
package com.melvavan.team.adapter;

import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * 类描述: 获取下载百分比
 */
class GuideImageProgressListener implements ImageLoadingProgressListener {

	private final ProgressBar progressBar;

	GuideImageProgressListener(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	@Override
	public void onProgressUpdate(String imageUri, View view, int current, int total) {
		// Float division before rounding, e.g. 512 of 2048 gives 25.
		progressBar.setProgress(Math.round(100.0f * current / total));
	}
}
