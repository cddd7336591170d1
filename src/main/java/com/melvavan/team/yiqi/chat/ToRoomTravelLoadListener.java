package com.melvavan.team.yiqi.chat;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Hides the cover behind the progress layout when loading starts and swaps back on completion or
 * failure. The empty callback leaves the progress layout showing.
 */
class ToRoomTravelLoadListener implements ImageLoadingListener {
	final ToRoomTravelHolder holder;

	ToRoomTravelLoadListener(ToRoomTravelHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onLoadingStarted(String arg0, View arg1) {
		this.holder.coverImage.setVisibility(View.GONE);
		this.holder.progressLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingFailed(String arg0, View arg1,
			FailReason arg2) {
		this.holder.progressLayout.setVisibility(View.GONE);
		this.holder.coverImage.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
		this.holder.progressLayout.setVisibility(View.GONE);
		this.holder.coverImage.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingCancelled(String arg0, View arg1) {
	}
}
