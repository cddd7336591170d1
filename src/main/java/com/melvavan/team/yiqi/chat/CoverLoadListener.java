package com.melvavan.team.yiqi.chat;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Drives the cover row's progress div. The (uri, view) callback shows it and the Bitmap callback
 * hides it; the other two leave visibility unchanged.
 */
class CoverLoadListener implements com.d.a.b.f.a_2 {
	
	final ReceivedTravelHolder holder;

	CoverLoadListener(ReceivedTravelHolder holder){
		this.holder = holder;
	}
	
	@Override
	public void a(String uri, View view) {
		holder.progressBar.setVisibility(View.VISIBLE);
		holder.coverImage.setVisibility(View.VISIBLE);
	}

	@Override
	public void a(String uri, View view, Bitmap bitmap) {
		holder.progressBar.setVisibility(View.GONE);
		holder.coverImage.setVisibility(View.VISIBLE);
	}

	@Override
	public void a(String uri, View view, com.d.a.b.a.b reason) {
	}

	@Override
	public void b(String uri, View view) {
	}
	
}
