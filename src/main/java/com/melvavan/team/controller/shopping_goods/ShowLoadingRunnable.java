/*
 * A Runnable that shows the fragment's loading spinner; loadOrders posts it to the UI thread
 * before starting LoadOrdersTask.
 */
package com.melvavan.team.controller.shopping_goods;

class ShowLoadingRunnable implements Runnable {
	final ShoppingOrderListFragment outer;

	ShowLoadingRunnable(ShoppingOrderListFragment outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		outer.showLoading();
	}
}
