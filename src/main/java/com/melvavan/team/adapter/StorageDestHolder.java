/*
 * Caches the title, content, icon and frame views of one StorageDestAdapter row, so getView finds
 * them without repeated lookups, and keeps a reference to that adapter.
 */
package com.melvavan.team.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class StorageDestHolder {
	public TextView titleText;
	public TextView contentText;
	public ImageView arrowImage;
	public LinearLayout frame;
	
	final StorageDestAdapter owner;
	
	StorageDestHolder(StorageDestAdapter owner) {
		this.owner = owner;
	}
}
