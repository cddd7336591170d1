/*
 * Clears the fragment's selected index and action state when the pay confirmation dialog from
 * showPayConfirmDialog is cancelled, so new actions are accepted again.
 */
package com.melvavan.team.controller.shopping_goods;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnCancelListener {
	final ShoppingOrderListFragment outer;

	CancelDialogListener(ShoppingOrderListFragment outer) {
		this.outer = outer;
	}

	public void onCancel(DialogInterface dialog) {
		outer.selectedIndex = -1;
		outer.actionState = 0;
	}
}
