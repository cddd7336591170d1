/*
 * Cancel-button handler for the dialog from showActionDialog; it clears the action state and
 * selected index so the handler accepts new order messages again.
 */
package com.melvavan.team.controller.shopping_goods;

import android.content.DialogInterface;

class ResetStateClickListener implements DialogInterface.OnClickListener {
	final ShoppingOrderListFragment outer;

	ResetStateClickListener(ShoppingOrderListFragment outer) {
		this.outer = outer;
	}

	public void onClick(DialogInterface dialog, int which) {
		outer.actionState = 0;
		outer.selectedIndex = -1;
	}
}
