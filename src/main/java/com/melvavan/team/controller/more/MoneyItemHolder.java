/*
 * Holds the month, year, total and bonus text views of one row, so a recycled row needs no
 * repeated lookups.
 */
package com.melvavan.team.controller.more;

import android.widget.TextView;

// my_money_list_item 列表项Holder
class MoneyItemHolder {
	final MyMoneyListFragment owner;

	MoneyItemHolder(MyMoneyListFragment owner) {
		this.owner = owner;
	}
	
	public TextView monthView;
	public TextView yearView;
	public TextView totalView;
	public TextView bonusView;
}
