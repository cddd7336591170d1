/*
 * A Runnable that shows a short network-error toast on the fragment's activity; loadOrders posts
 * it with runOnUiThread when there is no connection.
 */
package com.melvavan.team.controller.shopping_goods;

import android.widget.Toast;

class NetworkErrorToast implements Runnable {
	final ShoppingOrderListFragment outer;

	NetworkErrorToast(ShoppingOrderListFragment outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		Toast.makeText(outer.getActivity(), "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
	}
}
