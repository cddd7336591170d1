/*
 * Caches one comment row's three text views so recycled rows skip findViewById.
 */
package com.melvavan.team.adapter;

import android.widget.TextView;

class CommentViewHolder {
	public TextView nameText;
	public TextView dateText;
	public TextView contentText;
	
	final CommentListAdapter owner;
	
	CommentViewHolder(CommentListAdapter owner) {
		this.owner = owner;
	}
}
