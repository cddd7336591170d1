/*
 * Holds the four text views of one row, so MyMoneyDYJHDetailAdapter finds them once per inflated
 * row and reuses them from the view tag.
 */
package com.melvavan.team.controller.more;

import android.widget.TextView;

class MyMoneyDYJHDetailViewHolder {

	public TextView guideNameText;
	public TextView dateText;
	public TextView guideNoText;
	public TextView dateTitleText;
	final MyMoneyDYJHDetailActivity activity;

	MyMoneyDYJHDetailViewHolder(MyMoneyDYJHDetailActivity myMoneyDYJHDetailActivity) {
		super();
		activity = myMoneyDYJHDetailActivity;
	}
}
