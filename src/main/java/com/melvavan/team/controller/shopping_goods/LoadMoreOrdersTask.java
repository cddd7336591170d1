package com.melvavan.team.controller.shopping_goods;

import android.os.AsyncTask;

/**
 * Confirms receipt of the selected order off the UI thread, then redraws the list if its status
 * changed and returns to the idle state.
 */
class LoadMoreOrdersTask extends AsyncTask<Void, Void, Void> {
	final ShoppingOrderListFragment fragment;

	LoadMoreOrdersTask(ShoppingOrderListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Void doInBackground(Void... params) {
		fragment.confirmReceipt();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		fragment.hideLoading();
		if (fragment.orderChanged) {
			fragment.refreshAdapter();
		}
		fragment.orderChanged = false;
		fragment.actionState = 0;
		fragment.selectedIndex = -1;
	}
}
