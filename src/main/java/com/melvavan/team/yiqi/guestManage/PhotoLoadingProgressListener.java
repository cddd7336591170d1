/*
 * Sets the page spinner to the percentage of bytes received that the image loader reports.
 */
package com.melvavan.team.yiqi.guestManage;

import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

class PhotoLoadingProgressListener implements ImageLoadingProgressListener {
	final PhotoPagerAdapter adapter;
	private final ProgressBar progressBar;

	PhotoLoadingProgressListener(PhotoPagerAdapter adapter, ProgressBar progressBar) {
		this.adapter = adapter;
		this.progressBar = progressBar;
	}

	public void onProgressUpdate(String imageUri, View view, int current, int total) {
		// Float math avoids integer truncation; for example, 512 of 2048 gives round(25.0) = 25.
		progressBar.setProgress(Math.round(100.0F * current / total));
	}
}
