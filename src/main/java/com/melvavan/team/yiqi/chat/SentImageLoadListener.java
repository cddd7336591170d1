package com.melvavan.team.yiqi.chat;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Shows the progress bar while the sent image loads and the image once it arrives or fails. The
 * empty callback leaves the progress bar showing.
 */
class SentImageLoadListener implements com.d.a.b.f.a_2 {
	final SentImageHolder holder;

	SentImageLoadListener(SentImageHolder holder) {
		this.holder = holder;
	}

	@Override
	public void a(String imageUri, View view) {
		this.holder.imageView.setVisibility(View.GONE);
		this.holder.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void a(String imageUri, View view,
			com.d.a.b.a.b failReason) {
		this.holder.progressBar.setVisibility(View.GONE);
		this.holder.imageView.setVisibility(View.VISIBLE);
	}

	@Override
	public void a(String imageUri, View view,
			Bitmap loadedImage) {
		this.holder.progressBar.setVisibility(View.GONE);
		this.holder.imageView.setVisibility(View.VISIBLE);
	}

	@Override
	public void b(String imageUri, View view) {
	}
}
