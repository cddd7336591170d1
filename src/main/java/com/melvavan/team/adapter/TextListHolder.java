/*
 * Holds three text views and a container layout for one row of a TextListAdapter, together with a
 * reference to that adapter.
 */
package com.melvavan.team.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

class TextListHolder {
	public TextView firstText;
	public TextView secondText;
	public TextView thirdText;
	public LinearLayout layout;
	final TextListAdapter owner;
	
	TextListHolder(TextListAdapter owner) {
		this.owner = owner;
	}
}
