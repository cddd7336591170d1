/*
 * Runs ModifySexActivity.postSexToServer off the UI thread, then calls dismissProgress(false) back
 * on the UI thread once it finishes.
 */
package com.melvavan.team.controller.more;

import android.os.AsyncTask;

class SexSaveTask extends AsyncTask<Void, Void, Void> {
	final ModifySexActivity activity;
	SexSaveTask(ModifySexActivity activity){
		this.activity = activity;
	}
    
    @Override
	protected Void doInBackground(Void... params) {
		activity.postSexToServer();
		return null;
    }
    
    @Override
	protected void onPostExecute(Void result) {
    	super.onPostExecute(result);
    	activity.dismissProgress(false);
    }

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	};
}
