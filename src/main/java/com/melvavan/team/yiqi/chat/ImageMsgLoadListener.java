package com.melvavan.team.yiqi.chat;

import android.graphics.Bitmap;
import android.view.View;

/**
 * The two-argument a() shows the progress layout, and the Bitmap variant hides it. The other two
 * callbacks leave it unchanged.
 */
class ImageMsgLoadListener implements com.d.a.b.f.a_2 {
		
	final ImageMsgHolder holder;
	
	ImageMsgLoadListener(ImageMsgHolder holder) {
		this.holder = holder;
	}

	@Override
	public void a(String s, View v) {
		holder.progressLayout.setVisibility(View.VISIBLE);
		holder.imageView.setVisibility(View.VISIBLE);
	}

	@Override
	public void a(String s, View v, com.d.a.b.a.b reason) {

	}

	@Override
	public void a(String s, View v, Bitmap bm) {
		holder.progressLayout.setVisibility(View.GONE);
		holder.imageView.setVisibility(View.VISIBLE);
	}

	@Override
	public void b(String s, View v) {

	}
}
