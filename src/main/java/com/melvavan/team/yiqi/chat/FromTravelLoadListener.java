package com.melvavan.team.yiqi.chat;

import android.graphics.Bitmap;
import android.view.View;

import com.d.a.b.a.b;
import com.d.a.b.f.a_2;

/**
 * Per-bind listener for one travel holder; it toggles only its progress bar and cover visibility.
 */
class FromTravelLoadListener implements a_2 {

	final FromTravelHolder holder;

	FromTravelLoadListener(FromTravelHolder holder) {

		this.holder = holder;
	}

	@Override
	public void b(String paramString, View paramView) {
	}

	@Override
	public void a(String paramString, View paramView) {
		holder.progressBar.setVisibility(View.VISIBLE);
		holder.coverImageView.setVisibility(View.VISIBLE);
	}
	/**
	 * Empty, so the progress bar keeps its current visibility.
	 */
	@Override
	public void a(String paramString, View paramView, b paramFailReason) {
	}

	@Override
	public void a(String paramString, View paramView, Bitmap paramBitmap) {
		holder.progressBar.setVisibility(View.GONE);
		holder.coverImageView.setVisibility(View.VISIBLE);
	}

}
