/*
 * Applies a loaded spot to SpotDetailActivity on the thread that owns the handler. Message 0
 * replaces the whole screen with a WebView that opens the activity's spotUrl. Message 1 copies the
 * text fields into the views and adds one ImageView per photo to each of the four photo rows,
 * loading the images through the app's shared image loader. Other message codes are ignored.
 */
package com.melvavan.team.controller.nearby;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.melvavan.team.MyApplication;

class SpotDetailHandler extends Handler {
	final SpotDetailActivity activity;

	SpotDetailHandler(SpotDetailActivity spotDetailActivity) {
		this.activity = spotDetailActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// The new WebView becomes the entire content view, so the detail layout and its views
			// are no longer shown.
			WebView webView = new WebView(activity.context);
			((Activity) activity.context).setContentView(webView);
			webView.loadUrl(activity.spotUrl);
			break;
		case 1:
			// Any failure, such as a photo without a path, is swallowed; the rows already filled
			// stay, and the remaining text and photos are skipped.
			try {
				activity.nameView.setText(activity.spotName);
				activity.detailView.setText(activity.spotDesc);
				activity.travelInfoView.setText(activity.tourInfo);
				activity.addressView.setText(activity.address);
				activity.otherView.setText(activity.other);

				// Each photo is 180 dp wide, converted to pixels; for example, a density of 2.0
				// gives 360 px, and the height fills the row.
				int width = 180; // 计算ImageView的宽度
				float applyDimension = TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, width, activity.getResources()
								.getDisplayMetrics());

				int picWidth = (int) applyDimension;
				for (int i = 0; i < activity.spotDescPhotos.length(); i++) {
					ImageView picView = new ImageView(activity.context);
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(picWidth, ViewGroup.LayoutParams.MATCH_PARENT);
					picView.setLayoutParams(params);
					// The tag is the photo's index within its own array, so the same tags repeat
					// across the four rows.
					picView.setTag(Integer.valueOf(i));
					activity.detailPicLayout.addView(picView);
					MyApplication.imageLoader.displayImage(activity.spotDescPhotos
							.getJSONObject(i).getString("path"), picView);
				}
				for (int i = 0; i < activity.geoPhotos.length(); i++) {
					ImageView picView = new ImageView(activity.context);
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(picWidth, ViewGroup.LayoutParams.MATCH_PARENT);
					picView.setLayoutParams(params);
					picView.setTag(Integer.valueOf(i));
					activity.addressPicLayout.addView(picView);
					MyApplication.imageLoader.displayImage(
							activity.geoPhotos.getJSONObject(i).getString("path"), picView);
				}
				for (int i = 0; i < activity.tourInfoPhotos.length(); i++) {
					ImageView picView = new ImageView(activity.context);
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(picWidth, ViewGroup.LayoutParams.MATCH_PARENT);
					picView.setLayoutParams(params);
					picView.setTag(Integer.valueOf(i));
					activity.travelInfoPicLayout.addView(picView);
					MyApplication.imageLoader.displayImage(
							activity.tourInfoPhotos.getJSONObject(i).getString("path"),
							picView);
				}
				for (int i = 0; i < activity.otherPhotos.length(); i++) {
					ImageView picView = new ImageView(activity.context);
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(picWidth, ViewGroup.LayoutParams.MATCH_PARENT);
					picView.setLayoutParams(params);
					picView.setTag(Integer.valueOf(i));
					activity.otherPicLayout.addView(picView);
					MyApplication.imageLoader.displayImage(
							activity.otherPhotos.getJSONObject(i).getString("path"), picView);
				}
			} catch (Exception ex) {
			}
			break;
		}
	}
}
