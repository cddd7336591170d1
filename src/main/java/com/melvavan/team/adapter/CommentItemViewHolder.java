/*
 * Caches the name, content and time text views of one comment row, with a reference to its
 * CommentItemAdapter.
 */
package com.melvavan.team.adapter;

import android.widget.TextView;

class CommentItemViewHolder {
	final CommentItemAdapter adapter;

	CommentItemViewHolder(CommentItemAdapter adapter) {
		super();
		this.adapter = adapter;
	}
	
	public TextView nameText;
	public TextView contentText;
	public TextView timeText;
}
