package com.melvavan.team.yiqi.chat;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Hides the cover behind the progress layout when loading starts and swaps back on completion or
 * failure. The empty callback leaves the progress layout showing.
 */
class ToRoomTravelLoadListener implements com.d.a.b.f.a_2 {
	final ToRoomTravelHolder holder;

	ToRoomTravelLoadListener(ToRoomTravelHolder holder) {
		this.holder = holder;
	}

	@Override
	public void a(String arg0, View arg1) {
		this.holder.coverImage.setVisibility(View.GONE);
		this.holder.progressLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void a(String arg0, View arg1,
			com.d.a.b.a.b arg2) {
		this.holder.progressLayout.setVisibility(View.GONE);
		this.holder.coverImage.setVisibility(View.VISIBLE);
	}

	@Override
	public void a(String arg0, View arg1, Bitmap arg2) {
		this.holder.progressLayout.setVisibility(View.GONE);
		this.holder.coverImage.setVisibility(View.VISIBLE);
	}

	@Override
	public void b(String arg0, View arg1) {
	}
}
