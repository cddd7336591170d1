/*
 * Caches the single name view of a spinner row.
 */
package com.melvavan.team.adapter;

import android.widget.TextView;

class SpinnerViewHolder {
	public TextView nameText;
	
	final SpinnerListAdapter owner;
	
	SpinnerViewHolder(SpinnerListAdapter owner) {
		this.owner = owner;
	}
}
