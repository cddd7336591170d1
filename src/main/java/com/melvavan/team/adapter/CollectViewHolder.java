/*
 * Holds the photo, address text and "go" layout of one saved-place row, along with the adapter
 * that created it.
 */
package com.melvavan.team.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class CollectViewHolder {
	final CollectAdapter2 adapter;

	public CollectViewHolder(CollectAdapter2 adapter) {
		super();
		this.adapter = adapter;
	}

	ImageView photoImage;
	TextView addressText;
	LinearLayout goLayout;
}
