/*
 * Caches one row's name, total and bonus text views, so MyMoneyDetailAdapter looks them up once
 * per inflated row.
 */
package com.melvavan.team.controller.more;

import android.widget.TextView;

class MyMoneyDetailViewHolder {

	public TextView nameText;
	public TextView totalText;
	public TextView bonusText;
	final MyMoneyDetailActivity activity;

	MyMoneyDetailViewHolder(MyMoneyDetailActivity myMoneyDetailActivity) {
		super();
		activity = myMoneyDetailActivity;
	}
}
