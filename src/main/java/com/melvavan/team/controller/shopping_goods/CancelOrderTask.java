/*
 * Runs the fragment's cancelOrder request off the main thread. It then hides the spinner on the
 * main thread, redraws the list only if the request set orderChanged, and resets the flag, the
 * action state and the selected index.
 */
package com.melvavan.team.controller.shopping_goods;

import android.os.AsyncTask;

class CancelOrderTask extends AsyncTask<Void, Integer, Void> {
	final ShoppingOrderListFragment outer;

	CancelOrderTask(ShoppingOrderListFragment outer) {
		super();
		this.outer = outer;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... voids) {
		this.outer.cancelOrder();

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		outer.hideLoading();
		
		if (outer.orderChanged) {
			outer.refreshAdapter();
		}
		outer.orderChanged = false;
		outer.actionState = 0;
		outer.selectedIndex = -1;
	}
}
