/*
 * Runs the host fragment's checkOrder on a background thread, then on the UI thread hides loading,
 * sends handler message 4 if orderChanged was set or 5 if not, and clears the flag for the next
 * run.
 */
package com.melvavan.team.controller.shopping_goods;

import android.os.AsyncTask;

class PageLoadTask extends AsyncTask<Void, Void, Void> {
	final ShoppingOrderListFragment host;

	PageLoadTask(ShoppingOrderListFragment host) {
		this.host = host;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		host.checkOrder();
		return null;
	}

	@Override
	protected void onPostExecute(final Void result) {
		super.onPostExecute(result);
		host.hideLoading();
		host.handler.sendEmptyMessage(host.orderChanged ? 4
				: 5);
		host.orderChanged = false;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
