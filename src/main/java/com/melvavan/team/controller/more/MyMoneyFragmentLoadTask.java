/*
 * Calls MyMoneyFragmentActivity's requestData in the background with loading set to true. On the
 * main thread it then clears the flag, hides the progress layout, stops the fragments' loading and
 * pushes new data to them.
 */
package com.melvavan.team.controller.more;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

class MyMoneyFragmentLoadTask extends
		AsyncTask<Void, Object, Void> {

	final MyMoneyFragmentActivity activity;

	MyMoneyFragmentLoadTask(MyMoneyFragmentActivity myMoneyFragmentActivity) {
		super();
		activity = myMoneyFragmentActivity;
	}

	protected Void loadInBackground(Void... params) {
		activity.loading = true;

		activity.requestData();

		return null;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return loadInBackground(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		activity.loading = false;
		activity.progressBarLayout.setVisibility(View.GONE);
		activity.stopFragmentsLoading();
		
		// A failure while updating the fragments is only logged. By this point the flag is already
		// cleared and the progress layout already hidden.
		try{
		activity.updateFragmentsData();
		}catch(Exception ex){
			Log.e("MyMoneyFragmentLoadTask", "Failed to update fragments data", ex);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
