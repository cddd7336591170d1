/*
 * Reports progress while a marker's picture loads, and puts the picture into its popup frame and
 * shows the popup only after loading completes. It reaches the map and the window to show through
 * the owning marker handler's activity, so it shows whatever infoWindow that activity holds at
 * completion time.
 */
package com.melvavan.team.controller.global;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ImageLoadListener implements ImageLoadingListener {

	final MarkerClickHandler owner;
	private final FrameLayout layout;
	private final ImageView imageView;

	ImageLoadListener(final MarkerClickHandler owner,
			final FrameLayout layout, final ImageView imageView) {
		this.owner = owner;
		this.layout = layout;
		this.imageView = imageView;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		Toast.makeText(owner.activity, "加载图片...", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
		// The image view joins the frame only on success, so a failed load leaves the frame empty
		// and the window unshown.
		layout.addView(imageView);
		owner.activity.baiduMap.showInfoWindow(owner.activity.infoWindow);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		Toast.makeText(owner.activity, "加载图片失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
