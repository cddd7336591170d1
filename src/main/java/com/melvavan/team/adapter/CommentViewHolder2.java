/*
 * Caches the name, content, time and avatar views of one CommentAdapter row so that getView skips
 * repeated findViewById calls.
 */
package com.melvavan.team.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class CommentViewHolder2 {
	final CommentAdapter adapter;
	CommentViewHolder2(CommentAdapter adapter) {
		super();
		this.adapter = adapter;
	}
	public TextView nameText;
	public TextView contentText;
	public TextView timeText;
	public ImageView photo;
}
