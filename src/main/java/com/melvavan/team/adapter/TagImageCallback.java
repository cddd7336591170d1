/*
 * Sets a loaded bitmap on the ImageView in the owner's grid that carries the same tag string. It
 * skips null bitmaps and tags that no view carries any more.
 */
package com.melvavan.team.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.melvavan.team.util.BitmapCallback;

class TagImageCallback implements BitmapCallback {

	final AlbumGroupAdapter owner;
	
	TagImageCallback(AlbumGroupAdapter owner) {
		this.owner = owner;
	}
	
	@Override
	public void onBitmapLoaded(Bitmap result, String tag) {
		ImageView iv = (ImageView)owner.grid.findViewWithTag(tag);
		if (result != null && iv != null) {
			iv.setImageBitmap(result);
		}
	}

}
