package com.melvavan.team.controller.shopping_goods;

import android.os.AsyncTask;

/**
 * Asks the guide to pay the selected order off the UI thread, then redraws the list if the pay
 * kind changed and returns to the idle state.
 */
class RefreshOrdersTask extends AsyncTask<Void, Void, Void> {
	final ShoppingOrderListFragment fragment;

	RefreshOrdersTask(ShoppingOrderListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Void doInBackground(Void... params) {
		fragment.setAnotherPay();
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
