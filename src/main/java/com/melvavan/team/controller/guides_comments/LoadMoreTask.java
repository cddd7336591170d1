/*
 * Background task that runs the activity's sendChatMessage off the UI thread. Its pre and post
 * steps add nothing beyond the base class.
 */
package com.melvavan.team.controller.guides_comments;

import android.os.AsyncTask;

class LoadMoreTask extends AsyncTask<Void, Void, Void> {
	final GuideCenterCustomActivity activity;

    LoadMoreTask(GuideCenterCustomActivity activity) {
    	this.activity = activity;
	}
	@Override
	protected Void doInBackground(Void... params) {
		activity.sendChatMessage();
	    
	    return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
