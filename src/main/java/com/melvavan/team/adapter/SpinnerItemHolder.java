/*
 * Caches the single label view of one StringSpinnerAdapter row so it is found once per inflated
 * view.
 */
package com.melvavan.team.adapter;

import android.widget.TextView;

class SpinnerItemHolder {

	final StringSpinnerAdapter owner;
	
	public SpinnerItemHolder(StringSpinnerAdapter owner){
		this.owner = owner;
	}
	
	public TextView label;
}
