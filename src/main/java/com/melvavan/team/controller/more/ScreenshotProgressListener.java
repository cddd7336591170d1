/*
 * Converts the image loader's current and total progress counts into a 0 to 100 percentage on the
 * page's progress bar.
 */
package com.melvavan.team.controller.more;

import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

class ScreenshotProgressListener implements ImageLoadingProgressListener {
	final ScreenshotPagerAdapter owner;
	private final ProgressBar progressBar;

	ScreenshotProgressListener(ScreenshotPagerAdapter owner, ProgressBar progressBar) {
		this.owner = owner;
		this.progressBar = progressBar;
	}

	@Override
	public void onProgressUpdate(String imageUri, View view, int current, int total) {
		// Float math avoids integer truncation: current 512 of total 2048 gives 25.
		progressBar.setProgress(Math.round(100.0f * current / total));
	}
}
