package com.melvavan.team.controller.more;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Drives one page's progress bar: the first override resets it to 0 and shows it, the other two
 * hide it.
 */
class ScreenshotLoadListener extends com.d.a.b.f.c {
	final ScreenshotPagerAdapter owner;
	private final ProgressBar progressBar;

	ScreenshotLoadListener(ScreenshotPagerAdapter owner, ProgressBar progressBar) {
		this.owner = owner;
		this.progressBar = progressBar;
	}

	@Override
	public void a(String imageUri, View view) {
		progressBar.setProgress(0);
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void a(String imageUri, View view, Bitmap loadedImage) {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void a(String imageUri, View view, com.d.a.b.a.b failReason) {
		progressBar.setVisibility(View.GONE);
	}
}
