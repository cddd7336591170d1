/*
 * Ties one image load to an ImageMsgHolder so that the holder's progress layout and image view
 * follow the load. Every callback works on the holder's fields rather than on the view argument.
 * The image view is made visible both when loading starts and when it completes, so a failed or
 * cancelled load leaves the progress indicator showing.
 */
package com.melvavan.team.yiqi.chat;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * onLoadingStarted shows the progress layout, and onLoadingComplete hides it. The other two
 * callbacks leave it unchanged.
 */
class ImageMsgLoadListener implements ImageLoadingListener {
		
	final ImageMsgHolder holder;
	
	ImageMsgLoadListener(ImageMsgHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onLoadingStarted(String s, View v) {
		holder.progressLayout.setVisibility(View.VISIBLE);
		holder.imageView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingFailed(String s, View v, FailReason reason) {

	}

	@Override
	public void onLoadingComplete(String s, View v, Bitmap bm) {
		holder.progressLayout.setVisibility(View.GONE);
		holder.imageView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingCancelled(String s, View v) {

	}
}
