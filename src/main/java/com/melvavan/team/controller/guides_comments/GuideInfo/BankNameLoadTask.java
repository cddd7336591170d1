/*
 * Fetches the bank list off the UI thread through the activity's fetchBankList, then hands it back
 * to the activity on the UI thread, caches it, redraws the list and closes the progress spinner.
 */
package com.melvavan.team.controller.guides_comments.GuideInfo;

import android.os.AsyncTask;

import com.melvavan.team.model.ListCache;

import java.util.ArrayList;

class BankNameLoadTask extends AsyncTask<Void, Void, Void> {

	ArrayList bankNames;
	
	final GuideInfoSetBankNameActivity activity;

	BankNameLoadTask(GuideInfoSetBankNameActivity ac) {
		this.activity = ac;
	}

	protected Void doInBackground(Void... params) {
		bankNames = activity.fetchBankList();
		return null;
	}
	
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		activity.bankList = bankNames;
		// An empty result is still assigned and redrawn, but only a non-empty list replaces the
		// shared ListCache favorites.
		if (activity.bankList.size() > 0) {
			ListCache.getInstance().setFavorites(activity.bankList);
		}
		activity.refreshBankList();
		activity.dismissProgress(false);
	}
}
