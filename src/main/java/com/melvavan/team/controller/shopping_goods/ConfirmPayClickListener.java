/*
 * Handles the confirm button of the pay confirmation dialog by showing the fragment's spinner and
 * starting a RefreshOrdersTask bound to it, leaving selectedIndex in place.
 */
package com.melvavan.team.controller.shopping_goods;

import android.content.DialogInterface;

class ConfirmPayClickListener implements DialogInterface.OnClickListener {
	final ShoppingOrderListFragment outer;

	ConfirmPayClickListener(ShoppingOrderListFragment outer) {
		this.outer = outer;
	}

	public void onClick(DialogInterface dialog, int which) {
		outer.showLoading();
		
		new RefreshOrdersTask(outer).execute();
	}
}
