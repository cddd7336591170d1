package com.melvavan.team.controller.more;

import android.os.AsyncTask;

class PostSexTask extends AsyncTask<Void, Void, Void> {
	final ModitySexActivity activity;
	PostSexTask(ModitySexActivity activity){
		this.activity = activity;
	}
    
    @Override
	protected Void doInBackground(Void... params) {
		activity.postSexToServer();
		return null;
    }
    
    @Override
	protected void onPostExecute(Void result) {
    	activity.hideProgress(false);
    }
}
