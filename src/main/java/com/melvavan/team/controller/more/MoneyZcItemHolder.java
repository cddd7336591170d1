/*
 * Holds the date, total and bonus text views of one dataType 5 row for
 * MoneyListAdapter.buildZcView.
 */
package com.melvavan.team.controller.more;

import android.widget.TextView;

// my_money_list_item_zc 列表项Holder
class MoneyZcItemHolder {
	final MyMoneyListFragment owner;
	
	MoneyZcItemHolder(MyMoneyListFragment owner) {
		this.owner = owner;
	}
	
	public TextView dateView;
	public TextView totalView;
	public TextView bonusView;
}
