package com.melvavan.team.yiqi.chat;

import android.graphics.Bitmap;
import android.view.View;

import com.d.a.b.a.b;
import com.d.a.b.f.a_2;

/**
 * Created on each bind for one holder; it only toggles that holder's progress bar and image
 * visibility.
 */
class FromPicLoadListener implements a_2 {

	final FromPicHolder holder;

	FromPicLoadListener(FromPicHolder holder) {

		this.holder = holder;
	}

	@Override
	public void b(String paramString, View paramView) {
	}

	@Override
	public void a(String paramString, View paramView) {
		holder.progressBar.setVisibility(View.VISIBLE);
		holder.imageView.setVisibility(View.VISIBLE);

	}

	/**
	 * Left empty, so the progress bar keeps its current visibility.
	 */
	@Override
	public void a(String paramString, View paramView, b paramFailReason) {
	}

	@Override
	public void a(String paramString, View paramView, Bitmap paramBitmap) {
		holder.progressBar.setVisibility(View.GONE);
		holder.imageView.setVisibility(View.VISIBLE);
		
	}

}
