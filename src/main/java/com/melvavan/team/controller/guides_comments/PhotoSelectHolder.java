/*
 * View holder caching the four child views of one photo grid row so that getView skips repeated
 * lookups.
 */
package com.melvavan.team.controller.guides_comments;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

class PhotoSelectHolder {
    
    final PhotoSelectAdapter adapter;

	public ImageView image;
	public LinearLayout selectFrame;
	public ImageView selectImage;
	public RelativeLayout maskLayout;
	
	PhotoSelectHolder(PhotoSelectAdapter adapter) {
		this.adapter = adapter;
	}
	
}
