/*
 * Runs the fragment's order load on a background thread, then on the UI thread hides the loading
 * view, restarts the pull-to-refresh view and marks the fragment loaded before choosing between
 * the list and the empty view.
 */
package com.melvavan.team.controller.shopping_goods;

import android.os.AsyncTask;
import android.view.View;

import com.melvavan.team.adapter.OrderListAdapter3;

/**
 * Loads the member's order list off the UI thread, then shows it or the empty view.
 */
class LoadOrdersTask extends AsyncTask<Void, Void, Void> {
	final ShoppingOrderListFragment fragment;

	LoadOrdersTask(ShoppingOrderListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Void doInBackground(Void... params) {
		fragment.loadOrderList();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		fragment.hideLoading();
		fragment.refreshableView.startRefresh();
		fragment.loaded = true;
		if (fragment.orders.size() > 0) {
			fragment.emptyLayout.setVisibility(View.GONE);
			// A new adapter is built on each load that returns orders, and it shares the
			// fragment's orders list and handler.
			fragment.adapter = new OrderListAdapter3(fragment.orders, fragment.handler, 1, 2, 3, 7, fragment.getActivity());
			fragment.listView.setAdapter(fragment.adapter);
			fragment.moneyText.setText(fragment.getAllOrdersTotal());
		} else {
			fragment.emptyLayout.setVisibility(View.VISIBLE);
		}
	}
}
