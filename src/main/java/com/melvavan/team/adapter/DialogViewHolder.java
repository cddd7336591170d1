/*
 * Holds an image, two text views and a button for one SinaInviteAdapter view, plus a reference to
 * that adapter.
 */
package com.melvavan.team.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class DialogViewHolder {
	public ImageView imageView;
	public TextView titleText;
	public TextView contentText;
	public Button button;

	final SinaInviteAdapter owner;
	
	DialogViewHolder(SinaInviteAdapter owner) {
		this.owner = owner;
	}
}
