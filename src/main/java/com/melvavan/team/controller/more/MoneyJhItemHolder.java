/*
 * Holds the views of one dataType 3 row, filled by MoneyListAdapter.buildJhView: month, year,
 * regNum and actNum counts, bonus, plus two layouts.
 */
package com.melvavan.team.controller.more;

import android.widget.LinearLayout;
import android.widget.TextView;

// my_money_list_item_jh 列表项Holder
class MoneyJhItemHolder {
	final MyMoneyListFragment owner;

	MoneyJhItemHolder(MyMoneyListFragment owner) {
		this.owner = owner;
	}
	
	public TextView monthView;
	public TextView yearView;
	public TextView regNumView;
	public TextView actNumView;
	public TextView bonusView;
	public LinearLayout regLayout;
	public LinearLayout actLayout;
}
