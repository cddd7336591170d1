/*
 * Holds the text views of one my_money_list_item_tt row, with owner pointing back to the list
 * fragment. All view fields start null and must be assigned before the row is filled.
 */
package com.melvavan.team.controller.more;

import android.widget.TextView;

// my_money_list_item_tt 列表项Holder
class MoneyTtItemHolder {
	final MyMoneyListFragment owner;

	MoneyTtItemHolder(MyMoneyListFragment owner) {
		this.owner = owner;
	}
	
	public TextView monthView;
	public TextView yearView;
	public TextView zjjlBonusView;
	public TextView zjjlTotalView;
	public TextView jjjlBonusView;
	public TextView jjjlTotalView;
	public TextView dyjhBonusView;
	public TextView regNumView;
	public TextView actNumView;
	public TextView bonusView;
}
