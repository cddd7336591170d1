/*
 * Image-loader callback that ties a received travel card's progress overlay to the loading of its
 * cover picture. Start shows the overlay and the cover view, and completion hides the overlay.
 * Failure and cancellation leave both views as they are.
 */
package com.melvavan.team.yiqi.chat;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class CoverLoadListener implements ImageLoadingListener {
	
	/**
	 * Holder whose views this listener toggles. A new listener is made on each bind, so callbacks
	 * reach the holder that asked for the image.
	 */
	final ReceivedTravelHolder holder;

	CoverLoadListener(ReceivedTravelHolder holder){
		this.holder = holder;
	}
	
	@Override
	public void onLoadingStarted(String uri, View view) {
		holder.progressBar.setVisibility(View.VISIBLE);
		holder.coverImage.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
		holder.progressBar.setVisibility(View.GONE);
		holder.coverImage.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingFailed(String uri, View view, FailReason reason) {
	}

	@Override
	public void onLoadingCancelled(String uri, View view) {
	}
	
}
