/*
 * Caches the title text and check image of one TextSelectAdapter row, alongside a reference to
 * that adapter.
 */
package com.melvavan.team.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class TextSelectHolder {
	TextView titleText;
	ImageView selectImage;
	final TextSelectAdapter owner;
	
	TextSelectHolder(TextSelectAdapter owner) {
		this.owner = owner;
	}
}
