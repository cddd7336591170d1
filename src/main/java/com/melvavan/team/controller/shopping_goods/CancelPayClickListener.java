/*
 * Handles the cancel button of the pay confirmation dialog by clearing the selected order and
 * action state, so taps and handler messages can start new actions.
 */
package com.melvavan.team.controller.shopping_goods;

import android.content.DialogInterface;

class CancelPayClickListener implements DialogInterface.OnClickListener {
	final ShoppingOrderListFragment outer;

	CancelPayClickListener(ShoppingOrderListFragment outer) {
		this.outer = outer;
	}

	public void onClick(DialogInterface dialog, int which) {
		outer.selectedIndex = -1;
		outer.actionState = 0;
	}
}
