/*
 * Puts a bitmap delivered after getView into the grid cell whose image is tagged with that file
 * path, doing nothing if the bitmap is null or no cell carries the tag.
 */
package com.melvavan.team.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.melvavan.team.util.BitmapCallback;

class AlbumImageCallback implements BitmapCallback {

	AlbumImageCallback(AlbumAdapter adapter){
		this.owner=adapter;
	}
	final AlbumAdapter owner;

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String file) {
		ImageView image=(ImageView) owner.grid.findViewWithTag(file);
		if(bitmap!=null&&image!=null)
			image.setImageBitmap(bitmap);
	}
	
}
