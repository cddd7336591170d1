/*
 * Handler for PhotoAlbumActivity. Message 1 turns the ad pager to its next page, wrapping around
 * at the end. Message 2 opens an ad and message 3 a goods detail, both at index arg1.
 */
package com.melvavan.team.controller.photoAlbum;

import android.os.Handler;
import android.os.Message;

class PhotoAlbumSlideHandler extends Handler {
	final PhotoAlbumActivity albumActivity;

	PhotoAlbumSlideHandler(PhotoAlbumActivity activity) {
		albumActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			if (albumActivity.adPageViews.size() > 1) {
				albumActivity.currentAdIndex++;
				// With 3 pages, index 2 becomes 3 and wraps to 0; with one page or none, nothing
				// moves.
				albumActivity.currentAdIndex %= albumActivity.adPageViews.size();
				albumActivity.adPager.setCurrentItem(albumActivity.currentAdIndex);
			}
			break;
		case 2:
			albumActivity.openAd(msg.arg1);
			break;
		case 3:
			albumActivity.openGoodsDetail(msg.arg1);
			break;
		}
	}
}
