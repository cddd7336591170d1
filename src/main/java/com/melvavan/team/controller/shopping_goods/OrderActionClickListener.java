/*
 * Confirm-button handler for the dialog built by showActionDialog: it keeps the order status read
 * when the dialog was built and passes it, with the current selectedIndex, to handleOrderAction.
 */
package com.melvavan.team.controller.shopping_goods;

import android.content.DialogInterface;

class OrderActionClickListener implements DialogInterface.OnClickListener {
	final ShoppingOrderListFragment outer;
	private final String status;

	OrderActionClickListener(ShoppingOrderListFragment outer, String status) {
		this.outer = outer;
		this.status = status;
	}

	public void onClick(DialogInterface dialog, int which) {
		outer.handleOrderAction(outer.selectedIndex, status);
	}
}
