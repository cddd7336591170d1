/*
 * Caches the round head image and the name view of a shake row, both found once in the
 * constructor.
 */
package com.melvavan.team.adapter;

import android.view.View;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.defineView.RoundImageView;

public final class ShakeMemberViewHolder {
	RoundImageView headImage;
	TextView nameText;
	final ShakeMemberAdapter adapter;
	/**
	 * Set at creation and refreshed by ShakeMemberAdapter.getView each time the row is reused.
	 */
	int position;

	public ShakeMemberViewHolder(ShakeMemberAdapter adapter, View v, int position) {
		this.adapter = adapter;
		this.position = position;
		headImage = (RoundImageView) v
				.findViewById(R.id.imageview_head);
		nameText = (TextView) v.findViewById(R.id.textview_name);
	}
}
